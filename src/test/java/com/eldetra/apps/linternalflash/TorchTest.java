/*
 * Exercises the light switch, the mode selector and leaving and returning to the screen, on a
 * phone with a flash and the camera already allowed. The flash state is read from the camera Torch
 * holds. The light can change between steps, so assertions poll with Phone.awaitFlashMode instead
 * of reading once. Selections are followed by an idle of the main looper so the work they queue
 * runs first.
 */
package com.eldetra.apps.linternalflash;

import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The switch, the blink modes and leaving the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CopyingCameraShadow.class)
public class TorchTest {
    /**
     * The selector starts at this position, 1073741823, so it can scroll far either way. The tests
     * treat positions as cycling through eleven modes: MIDDLE + 12 is mode 1, and MIDDLE - 1 is
     * the same SOS entry as MIDDLE + 10.
     */
    private static final int MIDDLE = Integer.MAX_VALUE / 2;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Phone.prepare(true);
        controller = Phone.launch();
        activity = controller.get();
        Phone.answerCameraPrompt(activity, true);
        Phone.idle();
        // Sounds from startup and the camera answer are cleared, so each test counts only its own.
        Phone.sounds.clear();
    }

    @After
    public void tearDown() {
        // Tests that relaunch replace controller, so this destroys the last activity started.
        controller.pause().stop().destroy();
    }

    private void select(int position) {
        activity.selectorGallery.setSelection(position);
        // Idling runs the work the selection queued on the main looper, so mode, rates and sound
        // are set before the caller asserts.
        Phone.idle();
    }

    /** Waits until the flash has been seen both lit and dark. */
    private boolean blinks() throws InterruptedException {
        // Lit, dark and lit again: a second lit state shows the light is being toggled repeatedly,
        // not switched once. Each wait allows two seconds, so this can take up to six.
        return Phone.awaitFlashMode(FLASH_MODE_TORCH) && Phone.awaitFlashMode(FLASH_MODE_OFF)
                && Phone.awaitFlashMode(FLASH_MODE_TORCH);
    }

    @Test
    public void switchTurnsTorchOnAndOffWithImagesSoundAndVibration() throws Exception {
        activity.powerButton.performClick();
        assertTrue(Phone.awaitFlashMode(FLASH_MODE_TORCH));
        assertEquals(R.drawable.custom_button_int_on, shadowOf(activity.powerButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.led_on, shadowOf(MainActivity.ledView.getDrawable()).getCreatedFromResId());
        assertEquals(1, Phone.sounds.size());
        assertArrayEquals(activity.pattern, shadowOf(activity.vibrator).getPattern());
        MediaPlayer player = ReflectionHelpers.getField(activity, "mp");
        // Phone.prepare gives every sound a 100 ms length, so 200 ms of main-looper time runs past
        // its end, and END shows the player was released after playing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        activity.powerButton.performClick();
        // The off state is read at once, without waiting, so the click itself must darken the
        // torch.
        assertEquals(FLASH_MODE_OFF, Phone.flashMode());
        assertEquals(R.drawable.custom_button_int, shadowOf(activity.powerButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.led_off, shadowOf(MainActivity.ledView.getDrawable()).getCreatedFromResId());
        assertEquals(2, Phone.sounds.size());
    }

    @Test
    public void simpleStyleChangesOnlyTheSwitchImage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("lpTipo", "simple").commit();
        controller.pause().resume();
        activity.powerButton.performClick();
        assertTrue(Phone.awaitFlashMode(FLASH_MODE_TORCH));
        assertEquals(R.drawable.apagador_on, shadowOf(activity.powerButton.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, MainActivity.ledView.getVisibility());
    }

    @Test
    public void selectorStartsAtSteadyAndShowsEachMode() {
        assertEquals(MIDDLE, activity.selectorGallery.getSelectedItemPosition());
        assertEquals(0, activity.selectedItem);
        GalleryAdapter adapter = (GalleryAdapter) activity.selectorGallery.getAdapter();
        assertEquals("0", ((TextView) adapter.getView(MIDDLE, null, activity.selectorGallery)).getText());
        assertEquals("9", ((TextView) adapter.getView(MIDDLE + 9, null, activity.selectorGallery)).getText());
        assertEquals("SOS", ((TextView) adapter.getView(MIDDLE - 1, null, activity.selectorGallery)).getText());
    }

    @Test
    public void pickingAModeSetsItsRateAndPlaysTheSelectorSound() {
        select(MIDDLE + 11 + 1);
        assertEquals(1, activity.selectedItem);
        // Mode 1's on time is kept as the slow reference; mode 9 must have a shorter on time and
        // an off time below it.
        int slow = activity.onTimeTemp;
        assertEquals(1, Phone.sounds.size());
        select(MIDDLE + 9);
        assertEquals(9, activity.selectedItem);
        assertTrue(activity.onTimeTemp > 0 && activity.onTimeTemp < slow && activity.offTimeTemp < slow);

        // After sonido(null) and one more selection, exactly two sounds must be recorded.
        activity.sonido(null);
        select(MIDDLE + 5);
        assertEquals(2, Phone.sounds.size());
    }

    @Test
    public void blinkModeAlternatesTheFlash() throws Exception {
        select(MIDDLE + 9);
        activity.powerButton.performClick();
        assertTrue(blinks());
        assertEquals(9, activity.blinkTask.mode);
    }

    @Test
    public void sosModeRunsItsPattern() throws Exception {
        select(MIDDLE + 10);
        activity.powerButton.performClick();
        assertTrue(blinks());
        assertEquals(10, activity.blinkTask.mode);
        // A blinkStep above zero shows the SOS pattern has moved past its first step.
        assertTrue(activity.blinkTask.blinkStep > 0);
    }

    @Test
    public void modeChangeWhileLitIsFollowedAndSwitchingOffEndsIt() throws Exception {
        activity.powerButton.performClick();
        assertTrue(Phone.awaitFlashMode(FLASH_MODE_TORCH));
        select(MIDDLE + 9);
        assertTrue(blinks());
        select(MIDDLE + 10);
        assertEquals(10, activity.blinkTask.mode);
        select(MIDDLE);
        BlinkTask steady = activity.blinkTask;
        // The sleeps give any task left from the blink modes time to act; the torch must still be
        // lit 300 ms after steady mode is seen lit.
        Thread.sleep(300);
        assertTrue(Phone.awaitFlashMode(FLASH_MODE_TORCH));
        Thread.sleep(300);
        assertEquals(FLASH_MODE_TORCH, Phone.flashMode());

        select(MIDDLE + 9);
        BlinkTask blinking = activity.blinkTask;
        assertTrue(blinks());
        activity.powerButton.performClick();
        assertTrue(Phone.awaitFlashMode(FLASH_MODE_OFF));
        // Waiting again after the light is out checks that nothing relights it. The blinking task
        // must end cancelled and the steady one finished.
        Thread.sleep(300);
        assertEquals(FLASH_MODE_OFF, Phone.flashMode());
        assertTrue(blinking.isCancelled());
        assertEquals(AsyncTask.Status.FINISHED, steady.getStatus());
    }

    @Test
    public void turnOnAtStartLightsANewScreenUnlessSwitchedOff() throws Exception {
        controller.pause().stop().destroy();
        controller = Phone.launch();
        // cbEInicio is on by default, and the camera permission granted in setUp stays with the
        // application, so a new screen lights the torch with no click.
        assertTrue(Phone.awaitFlashMode(FLASH_MODE_TORCH));
        assertTrue(controller.get().flashLedOn);

        controller.pause().stop().destroy();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("cbEInicio", false).commit();
        controller = Phone.launch();
        Phone.idle();
        assertFalse(controller.get().flashLedOn);
        // assertNotEquals allows either a dark torch or no camera held at all.
        assertNotEquals(FLASH_MODE_TORCH, Phone.flashMode());
    }

    @Test
    public void leavingPutsTheLightOutAndReleasesTheCameraUntilComingBack() throws Exception {
        activity.powerButton.performClick();
        assertTrue(Phone.awaitFlashMode(FLASH_MODE_TORCH));
        controller.pause();
        // Pausing alone must put the light out. The camera is released only at stop, and restart
        // and resume take it back so the switch works again.
        assertEquals(FLASH_MODE_OFF, Phone.flashMode());
        assertFalse(activity.flashLedOn);
        controller.stop();
        assertTrue(Torch.isReleased());

        controller.restart().resume();
        assertFalse(Torch.isReleased());
        activity.powerButton.performClick();
        assertTrue(Phone.awaitFlashMode(FLASH_MODE_TORCH));
    }
}
