/*
 * Posts every toast to a Handler on the main looper, so callers on any thread can use it. The
 * static current toast is read and replaced only inside those posted tasks, which all run on the
 * main thread.
 */
package com.galvivo.views.widgets;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvivo.utils.GlobalApp;

/**
 * Short toasts from any thread; a new message replaces the one on screen.
 */
public class CommonToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void showToast(CharSequence message) {
        showToast(message, 0);
    }

    public static void showToast(int resId) {
        showToast(GlobalApp.getContext().getString(resId));
    }

    /** Shows the message after delayMillis. */
    public static void showToast(final CharSequence message, int delayMillis) {
        // Null or empty messages are dropped before anything is posted.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MAIN.postDelayed(() -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(GlobalApp.getContext(), message, Toast.LENGTH_SHORT);
            current.show();
        }, Math.max(0, delayMillis));
    }
}
