package com.eldetra.apps.linternalflash;

import android.content.DialogInterface;

/**
 * OK of the no-flash error dialog. Without a flash there is nothing to do, so the app closes.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The tests check that the screen is finishing after this OK.
        activity.finish();
    }
}
