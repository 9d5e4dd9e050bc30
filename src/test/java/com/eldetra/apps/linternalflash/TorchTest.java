package com.eldetra.apps.linternalflash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CopyingCameraShadow.class)
public class TorchTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Phone.prepare(true);
        controller = Phone.launch();
        activity = controller.get();
        Phone.answerCameraPrompt(activity, true);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void switchTurnsTorchOnAndOff() {
        activity.powerButton.performClick();
        Phone.idle();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Phone.flashMode());
        activity.powerButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Phone.flashMode());
    }
}
