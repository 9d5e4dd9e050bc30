/*
 * Keeps a TextView showing the time in the device's 12- or 24-hour style. Attaching it to a window
 * makes a new Handler and ClockTicker and runs the ticker once so the time shows at once.
 * Detaching raises tickerStopped, after which the text stops changing.
 */
package com.eldetra.apps.linternalflash;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Clock on the panel: a TextView that ClockTicker updates each second while it is attached to a
 * window.
 */
public class CustomDigitalClock extends TextView {
    Calendar calendar = Calendar.getInstance();
    String format;
    Handler handler;
    Runnable ticker;
    boolean tickerStopped = false;

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // "kk" counts hours 01 to 24; "h" counts 1 to 12 and "aa" adds the AM/PM marker.
        format = DateFormat.is24HourFormat(context) ? "kk:mm:ss" : "h:mm:ss aa";
    }

    @Override
    protected void onAttachedToWindow() {
        // Cleared first so a view that is detached and then attached again ticks again.
        tickerStopped = false;
        super.onAttachedToWindow();
        handler = new Handler();
        ticker = new ClockTicker(this);
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tickerStopped = true;
    }
}
