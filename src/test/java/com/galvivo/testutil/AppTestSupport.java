package com.galvivo.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvivo.MainTabActivity;
import com.galvivo.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test support: the stub server on a free loopback port, the app started the way Android starts it. */
public final class AppTestSupport {

    private static int port;

    private AppTestSupport() {
    }

    /** Starts the stub server once per run and points the app at it. */
    public static synchronized int server() throws Exception {
        if (port == 0) {
            port = StubServer.start(0);
        }
        System.setProperty("galvivo.server", "http://localhost:" + port);
        return port;
    }

    /** Runs the main looper (and real time, for network replies) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that {@code from} asked for, as Android would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null && intent.getComponent() != null);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Launches the app from its launcher activity against the stub server and returns the main screen. */
    public static MainTabActivity startApp() throws Exception {
        server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(splash).peekNextStartedActivity()) != null, 20000);
        return (MainTabActivity) next(splash);
    }
}
