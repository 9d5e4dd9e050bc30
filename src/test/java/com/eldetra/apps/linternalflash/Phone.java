package com.eldetra.apps.linternalflash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part: a device with or without a camera flash, whose media player knows the app's
 * sounds, and a user who answers the camera permission prompt.
 */
final class Phone {
    /** Sounds the media player was asked to play, in order. */
    static final List<String> sounds = new ArrayList<>();

    /**
     * The flash feature must be set before launch so that the app sees a phone with or without a
     * flash.
     */
    private Phone() {
    }

    /** A new phone: no permission given yet, consent needed and unknown, the camera free. */
    static void prepare(boolean flash) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        sounds.clear();
        // Every sound source the app prepares is recorded. Each one lasts 100 ms and is ready at
        // once (no preparation delay), so a player finishes after 100 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // The consent instance is shared by every test, so its state is put back to the start
        // here.
        ConsentInformation consent = ConsentInformation.getInstance(app);
        consent.reset();
        consent.setConsentNeeded(true);
        consent.getAdProviders().clear();
        // Torch keeps its camera statically, so a camera held by an earlier test would carry over
        // without this.
        Torch.release();
    }

    /** Starts MainActivity as a launcher tap does. */
    static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The user answers the system's camera prompt. */
    static void answerCameraPrompt(MainActivity activity, boolean allow) {
        // The permission is granted before the callback runs, so checks made inside it see it.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** The flash mode the camera now has, or null when the torch holds no camera. */
    static String flashMode() {
        // This reads Torch's private static field by name, so renaming that field breaks every
        // flash check.
        Camera camera = ReflectionHelpers.getStaticField(Torch.class, "camera");
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to two seconds, the main looper running, for the torch to show this flash mode. */
    static boolean awaitFlashMode(String mode) throws InterruptedException {
        // Up to 200 rounds of 10 ms each, about two seconds. Idling each round runs work that
        // background tasks posted to the main thread.
        for (int i = 0; i < 200; i++) {
            idle();
            if (mode.equals(flashMode())) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** The clock on screen, found as a person would: by looking. */
    static CustomDigitalClock findClock(View view) {
        // Depth first, returning the first clock met, or null when the tree holds none.
        if (view instanceof CustomDigitalClock) return (CustomDigitalClock) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CustomDigitalClock clock = findClock(group.getChildAt(i));
                if (clock != null) return clock;
            }
        }
        return null;
    }
}
