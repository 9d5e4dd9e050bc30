/*
 * Tests the camera permission and a phone without a flash. Each test prepares a phone and then
 * launches MainActivity. The test either answers the permission request or drives the rationale
 * and error dialogs through their buttons. The result shows in the switch: torch mode when the
 * camera is granted. With the permission refused or the rationale cancelled, the switch shows a
 * toast and stays off.
 */
package com.eldetra.apps.linternalflash;

import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The camera permission and the phone without a flash. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CopyingCameraShadow.class)
public class PermissionTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // A phone with a flash; the no-flash test prepares again without one before launching.
        Phone.prepare(true);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void launch() {
        controller = Phone.launch();
        activity = controller.get();
    }

    private void assertSwitchShowsPermissionToast() {
        // Reset so the latest toast can only come from this click.
        ShadowToast.reset();
        activity.powerButton.performClick();
        assertFalse(activity.flashLedOn);
        assertEquals(activity.getString(R.string.toastMsgPermiso), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantOpensTheCameraForTheSwitch() throws Exception {
        launch();
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Before the grant the camera is held by no one.
        assertTrue(Torch.isReleased());
        Phone.answerCameraPrompt(activity, true);
        activity.powerButton.performClick();
        // Waits until the camera's parameters report torch mode.
        assertTrue(Phone.awaitFlashMode(FLASH_MODE_TORCH));
    }

    @Test
    public void refusalLeavesTheSwitchShowingTheToast() {
        launch();
        Phone.answerCameraPrompt(activity, false);
        assertSwitchShowsPermissionToast();
    }

    @Test
    public void rationaleOkAsksAgainAndCancelCloses() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        launch();
        // When a rationale is due, launch asks for nothing and shows the rationale dialog.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msgDialogoPermiso), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A second launch gives a fresh rationale dialog for the cancel path.
        controller.pause().stop().destroy();
        launch();
        rationale = ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertFalse(rationale.isShowing());
        // Cancel only closes the dialog, so the camera stays released and the switch shows the
        // toast.
        assertSwitchShowsPermissionToast();
    }

    @Test
    public void withoutFlashTheErrorDialogsOkClosesTheApp() {
        // Without a flash the app shows an error dialog whose OK finishes the activity.
        Phone.prepare(false);
        launch();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals(activity.getString(R.string.msgError), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertTrue(activity.isFinishing());
    }
}
