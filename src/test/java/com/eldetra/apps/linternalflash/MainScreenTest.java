/*
 * Tests the main screen of MainActivity. It checks the first start, the sound, vibration and
 * screen-light buttons, the battery text, the panel clock, the two layout styles and the wake
 * lock. Each test starts a phone with a flash. The button tests relaunch to check that the value
 * was saved. The style and wake lock tests write the default preferences and pause and resume so
 * the change takes effect.
 */
package com.eldetra.apps.linternalflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

/** The main screen: its start, its feedback and light buttons, and settings applied on return. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CopyingCameraShadow.class)
public class MainScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Phone.prepare(true);
        controller = Phone.launch();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void relaunch() {
        controller.pause().stop().destroy();
        controller = Phone.launch();
        activity = controller.get();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void startShowsFullScreenLayoutAndAsksForConsentAndCamera() {
        // FLAG_FULLSCREEN is one bit of the window flags, so a masked non-zero value means full
        // screen.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // With no saved style the full "avanzada" layout is used, so the panel shows.
        assertEquals("avanzada", activity.mode);
        assertEquals(View.VISIBLE, activity.panelLayout.getVisibility());
        assertTrue(activity.dialogoConsentimiento.isShowing());
        // At first start both the consent dialog and the camera request with code 123 are up.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void soundAndVibrationButtonsToggleTheirFeedbackAndAreKept() {
        // The camera is granted so the switch can really light.
        Phone.answerCameraPrompt(activity, true);
        assertEquals(View.VISIBLE, activity.sound_icon.getVisibility());
        activity.findViewById(R.id.btSonido).performClick();
        activity.findViewById(R.id.btVibracion).performClick();
        assertEquals(View.INVISIBLE, activity.sound_icon.getVisibility());
        assertEquals(View.INVISIBLE, activity.vibration_icon.getVisibility());
        // Sounds from earlier steps are dropped, so any sound heard now would come from the
        // switch.
        Phone.sounds.clear();
        activity.powerButton.performClick();
        assertTrue(activity.flashLedOn);
        assertTrue(Phone.sounds.isEmpty());
        // With vibration off the switch sets no vibration pattern.
        assertNull(shadowOf(activity.vibrator).getPattern());

        // The new activity reads the saved toggles: both stay off and both icons stay hidden.
        relaunch();
        assertFalse(activity.sound);
        assertFalse(activity.vibration);
        assertEquals(View.INVISIBLE, activity.sound_icon.getVisibility());
        activity.findViewById(R.id.btSonido).performClick();
        assertTrue(activity.sound);
        assertEquals(View.VISIBLE, activity.sound_icon.getVisibility());
        relaunch();
        assertTrue(activity.sound);
    }

    @Test
    public void screenLightButtonTogglesThePanelAndIsKept() {
        activity.findViewById(R.id.btluz).performClick();
        // getCreatedFromResId tells which drawable resource the panel image came from.
        assertEquals(R.drawable.panel_pantalla_on, shadowOf(activity.screenPanel.getDrawable()).getCreatedFromResId());
        relaunch();
        assertEquals(R.drawable.panel_pantalla_on, shadowOf(activity.screenPanel.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.btluz).performClick();
        assertEquals(R.drawable.panel_pantalla, shadowOf(activity.screenPanel.getDrawable()).getCreatedFromResId());
        relaunch();
        assertEquals(R.drawable.panel_pantalla, shadowOf(activity.screenPanel.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void batteryLevelIsShown() {
        // The broadcast gives only a level; the text shows it followed by a percent sign, "57%"
        // and then "9%".
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        Phone.idle();
        assertEquals("57%", activity.batteryText.getText().toString());
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 9));
        Phone.idle();
        assertEquals("9%", activity.batteryText.getText().toString());
    }

    @Test
    public void clockTicksWhileShownAndStopsWhenItLeaves() throws InterruptedException {
        CustomDigitalClock clock = Phone.findClock(activity.panelLayout);
        String shown = clock.getText().toString();
        assertEquals(DateFormat.format(clock.format, System.currentTimeMillis()).toString(), shown);
        // The clock reads wall time, so real time must pass; idleFor then runs the ticker's posts
        // due within that second.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(shown, clock.getText().toString());

        // Taking the clock out of its parent detaches it, which stops the ticking.
        activity.panelLayout.removeView(clock);
        shown = clock.getText().toString();
        Thread.sleep(1000);
        // Two seconds of posts run and the text still does not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, clock.getText().toString());
    }

    @Test
    public void simpleAndFullStylesLayOutBackAndForth() {
        // The style is read on resume: "simple" shows the plain background and hides the panel,
        // selector, LED and first menu button.
        prefs().edit().putString("lpTipo", "simple").commit();
        controller.pause().resume();
        Phone.idle();
        assertEquals(R.drawable.fondo1, shadowOf(activity.backgroundLayout.getBackground()).getCreatedFromResId());
        for (View hidden : new View[]{activity.panelLayout, activity.selectorLayout, activity.ledView,
                activity.shadowLeft, activity.shadowRight, activity.menuButton, activity.switchBackground}) {
            assertEquals(View.INVISIBLE, hidden.getVisibility());
        }
        assertEquals(View.VISIBLE, activity.menuButton2.getVisibility());
        // Simple style falls back to mode 0, steady light.
        assertEquals(0, activity.selectedItem);
        // With the selector gone the switch moves up to where the selector was.
        assertEquals(activity.selectorLayout.getTop(), activity.switchLayout.getTop());

        prefs().edit().putString("lpTipo", "avanzada").commit();
        controller.pause().resume();
        Phone.idle();
        assertEquals(View.VISIBLE, activity.panelLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.menuButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.menuButton2.getVisibility());
        // Back in "avanzada" the switch sits right under the panel.
        assertEquals(activity.panelLayout.getBottom(), activity.switchLayout.getTop());
    }

    @Test
    public void keepScreenOnHoldsTheWakeLockOnlyWhileShown() {
        // By default "cbEApagado" keeps the screen on with a wake lock, held only while the
        // activity is in front.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause().stop();
        assertFalse(lock.isHeld());

        prefs().edit().putBoolean("cbEApagado", false).commit();
        // With the option off, coming back in front does not take the lock again.
        controller.restart().resume();
        assertFalse(lock.isHeld());
    }
}
