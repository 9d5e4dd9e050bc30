/*
 * Sets the scene in a fixed order: Phone.prepare, then a sticky battery broadcast at level 80,
 * then the launch, the camera answer and an idle so posted work has run. The broadcast goes out
 * before launch so that a receiver registered during startup gets it at once. The decor view is
 * drawn into a bitmap, and any dialog still showing is drawn centred over it. The text on screen
 * is printed before the PNG is written.
 */
package com.eldetra.apps.linternalflash;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: Robolectric plays a phone with a camera flash and 80 % battery, a
 * launcher tap opens MainActivity and the user allows the camera. The screen is saved as
 * target/screen.png and what it shows is printed. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CopyingCameraShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Phone.prepare(true);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        MainActivity activity = Phone.launch().get();
        Phone.answerCameraPrompt(activity, true);
        Phone.idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture matches the window as
        // measured after setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Screen of " + activity.getString(R.string.app_name) + ":");
        System.out.println("  battery: " + activity.batteryText.getText());
        TextView clock = Phone.findClock(screen);
        System.out.println("  clock: " + (clock == null ? "none" : clock.getText()));
        System.out.println("  style: " + activity.mode + ", torch flash mode: " + Phone.flashMode());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs already dismissed, so only those still showing
            // are printed and drawn.
            if (!dialog.isShowing()) continue;
            View view = dialog.getWindow().getDecorView();
            System.out.println("  dialog showing: " + describe(view).trim());
            canvas.save();
            // Centres the dialog on the picture; for example, a 480-pixel-wide bitmap and a
            // 400-pixel-wide dialog give a left offset of 40.
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        // The relative path resolves against the working directory, and the target directory must
        // exist or the stream fails to open.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static String describe(View view) {
        // A view that is not visible adds nothing, and neither do its children. A TextView gives
        // its text in brackets, and a group joins its children's text depth first.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return " [" + ((TextView) view).getText() + "]";
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) text.append(describe(group.getChildAt(i)));
        }
        return text.toString();
    }
}
