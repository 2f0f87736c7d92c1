/*
 * Each test clears the UrlManager singleton through reflection before and after it runs, so no
 * test sees the URL list or failure state left by another. Tests feed URLs through the
 * "galvivo.server.urls" system property, which is cleared afterwards. Failing URLs point at a port
 * that was just released, so connections to it are refused. The waits drive Robolectric's main
 * looper while real time passes, so network replies can reach the main thread.
 */
package com.galvivo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.galvivo.SplashActivity;
import com.galvivo.module.personal.ServerErrorActivity;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.url.UrlManager;
import com.galvivo.testutil.AppTestSupport;
import com.llkjixsjie.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/** Jobs 1, 3, UrlManager's failure counting and a cancelled request; UrlManager is a JVM-wide singleton, so each test starts a fresh one. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorTest {

    /**
     * Sets the static field named "instance" to null so the next getInstance() builds a new
     * manager; a renamed field throws NoSuchFieldException and fails the test at setup.
     */
    private static void resetUrlManager() throws Exception {
        Field f = UrlManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Binding port 0 takes a free port, and try-with-resources closes the socket on return. The
     * URL names a port where nothing listens, unless another process takes it meanwhile.
     */
    private static String closedUrl() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://localhost:" + s.getLocalPort() + "/api/app/domain";
        }
    }

    /**
     * Also resets before each test, in case an earlier test class left a manager behind.
     */
    @Before
    public void fresh() throws Exception {
        resetUrlManager();
    }

    @After
    public void restore() throws Exception {
        // Later tests must not inherit a URL list pointing at closed ports.
        System.clearProperty("galvivo.server.urls");
        resetUrlManager();
    }

    /** No server answers: the splash opens the error page; its offline entry opens downloads, back leaves the app. */
    @Test
    public void noServerShowsErrorPage() throws Exception {
        // The only URL refuses connections, so every lookup the splash makes fails.
        System.setProperty("galvivo.server.urls", closedUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Uses peek so the intent stays queued for AppTestSupport.next below; the 20 s limit
        // leaves time for the failures to come in.
        AppTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
        assertEquals(ServerErrorActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Consumes the queued intent and builds the error activity from it.
        Activity error = AppTestSupport.next(splash);

        error.findViewById(R.id.btn_offline_page).performClick();
        assertNotNull(shadowOf(error).getNextStartedActivity());
        error.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(error.isFinishing());
    }

    /** Back on the splash leaves the app; what the splash had queued or still awaited opens no main screen afterwards. */
    @Test
    public void backOnSplashOpensNothingLater() throws Exception {
        // A reachable server lets the splash get far enough to queue work that could later open
        // the main screen.
        AppTestSupport.server();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.pause().stop().destroy();
        // Waits three seconds of real time while idling the looper, so late network replies can
        // post to the main thread.
        long end = System.currentTimeMillis() + 3000;
        AppTestSupport.waitUntil(() -> System.currentTimeMillis() > end, 10000);
        // Moves the looper clock 15 s ahead so that delayed posts run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Failures are counted against the URL list: one good URL among failing ones wins; all failing tells once. */
    @Test
    public void failureCounting() throws Exception {
        String good = "http://localhost:" + AppTestSupport.server() + "/api/app/domain";
        AtomicInteger ready = new AtomicInteger(), failed = new AtomicInteger();
        UrlManager.OnUrlUpdateListener l = new UrlManager.OnUrlUpdateListener() {
            public void onServerUrlReady() { ready.incrementAndGet(); }
            public void onUrlsFailed() { failed.incrementAndGet(); }
        };
        // A comma-separated list with the reachable URL between two refused ones.
        System.setProperty("galvivo.server.urls", closedUrl() + "," + good + "," + closedUrl());
        UrlManager.getInstance().requestUrlUpdate(l);
        AppTestSupport.waitUntil(() -> ready.get() == 1, 10000);
        // Extra time for late failures from the refused URLs to be counted, if any were going to
        // be.
        Thread.sleep(500);
        assertEquals(0, failed.get());
        // All three URLs start this way, so this checks only that some server URL is set.
        assertTrue(UrlManager.getInstance().getServerUrl().startsWith("http://localhost:"));

        resetUrlManager();
        // The same list is also accepted as a JSON array of strings.
        System.setProperty("galvivo.server.urls", "[\"" + closedUrl() + "\",\"" + closedUrl() + "\"]");
        UrlManager.getInstance().requestUrlUpdate(l);
        AppTestSupport.waitUntil(() -> failed.get() == 1, 10000);
        Thread.sleep(300);
        // Two refused URLs still give a single onUrlsFailed call.
        assertEquals(1, failed.get());
        // Still 1 from the first run, because the same listener counts both runs.
        assertEquals(1, ready.get());
        UrlManager.getInstance().setListener(l); // a listener set after all failed is told at once
        assertEquals(2, failed.get());
    }

    /** A request cancelled in flight (its thread interrupted, as the io pool does) ends without an error reaching the thread. */
    @Test
    public void cancelledRequestEndsQuietly() throws Exception {
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects any exception that escapes a thread during the request.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        ExecutorService pool = Executors.newSingleThreadExecutor();
        // The server accepts the connection but never replies, so the request stays in flight.
        try (ServerSocket server = new ServerSocket(0)) {
            OnHttpListener<String> listener = new OnHttpListener<String>() {
                public void onSuccess(String data) { }
            };
            // With interruptibleWorker set to true, RxJava interrupts the pool thread when the
            // task is disposed. This is how the io pool cancel described above is reproduced.
            BaseApiService.getInstance().postBody("http://localhost:" + server.getLocalPort() + "/api/slow", RequestBody.create(new byte[1]))
                    .subscribeOn(Schedulers.from(pool, true)).subscribe(listener);
            // Blocks until the request connects, so the cancel below happens mid-request.
            Socket inFlight = server.accept();
            listener.cancel();
            inFlight.close();
            server.close();
            pool.shutdown();
            // The pool thread must finish within 10 s; any error it threw would already be in
            // uncaught.
            assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
            assertNull(uncaught.get());
        } finally {
            // Restores the JVM-wide handler even if an assertion fails, so later tests are
            // unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
            // Stops the pool if an early failure skipped the shutdown above.
            pool.shutdownNow();
        }
    }
}
