/*
 * Closes MainActivity's privacy dialog when the view it is attached to is clicked.
 */
package com.eldetra.apps.linternalflash;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final MainActivity activity;

    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialogoPrivacidad.dismiss();
    }

}
