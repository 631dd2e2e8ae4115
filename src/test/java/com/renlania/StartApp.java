/*
 * Walks the app screen by screen from the launcher intent: each screen is built from the intent
 * the previous one started, given looper time, saved as an image, and any showing AlertDialog is
 * answered. The walk ends when a screen starts no activity, and the server is stopped in finally
 * even if a step throws.
 */
package com.renlania;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; the README's start command runs it). Robolectric is the host that
 * launches the app as a device does: the replacement server comes up, the launcher intent goes to
 * MainActivity, the splash runs its 2 s, and each screen reached is printed and saved as a PNG
 * under target/screens/. On a first run the language picker answers with its first item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.renlania", MainActivity.class.getName());
            for (int screen = 1; intent != null; screen++) {
                // The class named by the intent is loaded by reflection; a name that is not an
                // Activity throws ClassCastException and ends the run.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Two seconds cover the splash delay, so its dialog or next start has happened
                // before the screenshot.
                idle(2000);
                save(activity, screen);
                if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
                    // Item 0 of the picker is chosen, then half a second lets the choice take
                    // effect and start the next screen.
                    picker.getListView().performItemClick(null, 0, 0);
                    idle(500);
                }
                // Null when the screen started nothing, which ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for that many milliseconds, letting Volley's replies arrive. */
    private static void idle(long millis) throws InterruptedException {
        // 2000 ms means 20 steps of 100 ms of looper time; the short real sleep between steps
        // gives background replies a chance to post to the looper.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the screen number prefixes the name, as in
        // 1-MainActivity.png, so files from different steps stay apart.
        File file = new File("target/screens", screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
