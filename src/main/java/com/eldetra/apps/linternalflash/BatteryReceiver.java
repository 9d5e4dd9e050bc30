/*
 * Shows the battery charge percentage carried by each received broadcast in MainActivity's battery
 * text view.
 */
package com.eldetra.apps.linternalflash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
    final MainActivity activity;

    BatteryReceiver(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // If the intent carries no level extra, 0 is used, so the view reads "0%".
        int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        activity.batteryText.setText(Integer.toString(batteryLevel) + "%");

    }
}
