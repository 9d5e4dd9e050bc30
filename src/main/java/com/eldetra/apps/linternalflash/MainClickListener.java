package com.eldetra.apps.linternalflash;

import android.view.View;

/**
 * Opens MainActivity's privacy dialog when the view is clicked.
 */
class MainClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPrivacyDialog();
    }
}
