package com.eldetra.apps.linternalflash;

import android.view.View;

/**
 * "Learn more" in the consent dialog: opens MainActivity's privacy dialog.
 */
class LearnMoreClickListener implements View.OnClickListener {

    final MainActivity activity;

    LearnMoreClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The consent dialog stays open under it; the tests see it still showing after OK.
        activity.showPrivacyDialog();
    }
}
