/*
 * Runs as one long test that follows the app from activity to activity. Each round advances the
 * main looper by 100 ms and checks whether the current activity asked to start another; if so,
 * that activity is built and becomes current. Earlier activities are not followed further. The
 * loop runs on wall-clock time, then the last activity and any showing dialog are printed and
 * drawn.
 */
package com.galvivo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

/**
 * The host of README's start command (Robolectric stands in for Android): starts the stub server,
 * launches the app from its launcher activity through its Application, starts each activity the
 * app asks for, lets the main looper run, then prints the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        int port = StubServer.start(0);
        // The property carries the stub server's base URL, using the port start returned, and is
        // set before the splash activity is built.
        System.setProperty("galvivo.server", "http://localhost:" + port);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The run length comes from the host.seconds property, 12 by default; for example
        // -Dhost.seconds=30 gives a 30 000 ms window.
        long end = System.currentTimeMillis() + Long.getLong("host.seconds", 12) * 1000;
        while (System.currentTimeMillis() < end) {
            // idleFor runs the tasks posted to the main looper within the next 100 ms of looper
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are skipped, so only explicitly
            // named activities are followed.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
            }
            // The short real-time sleep leaves time for work done off the main thread before the
            // next round.
            Thread.sleep(20);
        }
        System.out.println("Activity on screen: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        printTexts("screen", root);
        // Only the latest dialog is considered, and only if it is still showing; it is printed and
        // drawn over the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View over = null;
        if (dialog != null && dialog.isShowing()) {
            over = dialog.getWindow().getDecorView();
            printTexts("dialog", over);
        }
        save(root, over, new File("target/screen.png"));
        StubServer.stop();
    }

    /**
     * Walks the view tree depth-first; a view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void printTexts(String where, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(where + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(where, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, View over, File file) throws Exception {
        // A view that was never laid out has no size, so 1080 by 1920 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (over != null) {
            // The screen is dimmed with black at alpha 0x99, then the dialog is centred; for
            // example a 900-wide dialog on 1080 is shifted right by 90.
            canvas.drawColor(0x99000000);
            canvas.translate((w - over.getWidth()) / 2f, (h - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        // Creates the target folder if needed before the file is written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getPath());
    }
}
