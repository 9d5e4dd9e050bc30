/*
 * Tests MainActivity's back key against the "rate_app" preferences: launch_count,
 * date_first_launch and dontshowagain. Each test starts a phone with a flash and rewrites those
 * values so the rate prompt is or is not due. It then presses back and checks whether the activity
 * finishes or shows the prompt. It also checks what each of the prompt's three buttons stores.
 */
package com.eldetra.apps.linternalflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The back key closes the app or, when due, shows the rate prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CopyingCameraShadow.class)
public class BackKeyTest {
    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SharedPreferences rateApp;

    @Before
    public void setUp() {
        Phone.prepare(true);
        controller = Phone.launch();
        activity = controller.get();
        rateApp = activity.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Four backs counted, the first of them more than a day ago: the next back is due. */
    private AlertDialog backWhenDue() {
        // Four stored backs and a first date two days old make this back due; commit writes at
        // once, before onBackPressed reads.
        rateApp.edit().putLong("launch_count", 4).putLong("date_first_launch", System.currentTimeMillis() - 2 * DAY).commit();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    @Test
    public void backClosesTheAppUntilThePromptIsDue() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A back that closes the app still counts: the count goes from none to 1.
        assertEquals(1, rateApp.getLong("launch_count", 0));

        // Enough backs but a first date under a day old: the app still closes.
        activity = Phone.launch().get();
        rateApp.edit().putLong("launch_count", 4).commit();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The count from the step before stays; now the date is old too, yet no active network
        // keeps the prompt away.
        activity = Phone.launch().get();
        rateApp.edit().putLong("date_first_launch", System.currentTimeMillis() - 2 * DAY).commit();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateSavesTheChoiceAndOpensTheStore() {
        AlertDialog prompt = backWhenDue();
        assertEquals(activity.getString(R.string.AppRTitulo), shadowOf(prompt).getTitle().toString());
        assertEquals(activity.getString(R.string.msgRateDialogo), shadowOf(prompt).getMessage().toString());
        // The positive button is "rate": it saves the choice, starts the store link and closes.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertTrue(rateApp.getBoolean("dontshowagain", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id="));
        assertTrue(activity.isFinishing());

        rateApp.edit().putBoolean("dontshowagain", false).commit();
        activity = Phone.launch().get();
        // Robolectric now throws ActivityNotFoundException for an intent no activity handles, so
        // the store cannot open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        backWhenDue().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // When the store cannot open, rate does not store the choice, so the prompt can come back,
        // and the app still closes.
        assertFalse(rateApp.getBoolean("dontshowagain", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterCountsAgainFromTwo() {
        // The neutral button is "later": the count restarts at 2, so only a few more backs bring
        // the prompt back.
        backWhenDue().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Phone.idle();
        assertEquals(2, rateApp.getLong("launch_count", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void neverStopsThePromptForGood() {
        backWhenDue().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTrue(rateApp.getBoolean("dontshowagain", false));
        assertTrue(activity.isFinishing());

        activity = Phone.launch().get();
        // After "never", back no longer counts: nine stays nine, and no prompt shows.
        rateApp.edit().putLong("launch_count", 9).commit();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(9, rateApp.getLong("launch_count", 0));
    }
}
