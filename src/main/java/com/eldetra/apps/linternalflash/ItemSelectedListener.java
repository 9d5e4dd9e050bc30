package com.eldetra.apps.linternalflash;

import android.view.View;
import android.widget.AdapterView;

/**
 * Mode selector. It keeps the picked mode and its blink timings in MainActivity, plays the
 * selector sound and makes a lit torch follow the new mode at once.
 */
class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    ItemSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position is never negative, so mode is 0 to 10.
        int mode = position % 11;
        activity.selectedItem = mode;
        // Modes 1 to 9 blink faster as the number grows: 900 ms on and off for 1, 100 ms for 9.
        activity.onTimeTemp = (10 - mode) * 100;
        // Off time always equals on time. For mode 0 the formula gives 1000, and for SOS it gives
        // 0.
        activity.offTimeTemp = (10 - mode) * 100;
        if (activity.sound) activity.playSelectSound();
        // With the torch off, only the stored mode and timings change.
        if (!activity.flashLedOn) return;
        BlinkTask task = activity.blinkTask;
        // A blinking task keeps looping and takes the new mode through its volatile fields; steady
        // light and blinking run as different tasks, so a change to or from steady replaces it.
        boolean replace = task.mode == 0 || mode == 0;
        if (replace) {
            task.cancel(true);
            task = activity.blinkTask = new BlinkTask();
        }
        // Set before execute(), so a replacement task starts with the new mode and timings.
        task.onDelay = activity.onTimeTemp;
        task.offDelay = activity.offTimeTemp;
        task.mode = mode;
        if (replace) task.execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
