package com.eldetra.apps.linternalflash;

import android.content.DialogInterface;

/**
 * Cancel of the camera permission rationale. It only closes the dialog; the camera stays released.
 */
final class PermissionNegativeListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PermissionNegativeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No request follows: a tap on the switch then shows the permission toast, as the tests
        // check.
        dialog.dismiss();
    }
}
