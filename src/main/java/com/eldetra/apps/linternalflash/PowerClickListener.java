package com.eldetra.apps.linternalflash;

import android.view.View;

/**
 * Power switch. Each tap turns the light off when it is on and on when it is off.
 */
class PowerClickListener implements View.OnClickListener {
    final MainActivity activity;

    PowerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // flashLedOn picks the direction, so each tap follows the light's current state.
        if (activity.flashLedOn) activity.stopFlash();
        else activity.startFlash();
    }
}
