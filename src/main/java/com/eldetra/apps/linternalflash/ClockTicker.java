/*
 * Writes the current time into a CustomDigitalClock in the clock's format, then re-posts itself on
 * the clock's handler for the next whole second, until the clock's tickerStopped flag is set.
 */
package com.eldetra.apps.linternalflash;

import android.os.SystemClock;
import android.text.format.DateFormat;

class ClockTicker implements Runnable {
    final CustomDigitalClock clock;

    ClockTicker(CustomDigitalClock instance){
        clock = instance;
    }

    @Override
    public void run() {
        if (clock.tickerStopped) {
            return;
        }

        clock.calendar.setTimeInMillis(System.currentTimeMillis());
        clock.setText(DateFormat.format(clock.format, clock.calendar));
        clock.invalidate();

        // Schedule the next tick at the start of the next second.
        final long now = SystemClock.uptimeMillis();
        // Rounds up to the next whole second of uptime: with now = 12345, next = 12345 + (1000 -
        // 345) = 13000.
        final long next = now + (1000 - now % 1000);

        clock.handler.postAtTime(clock.ticker, next);
    }

}
