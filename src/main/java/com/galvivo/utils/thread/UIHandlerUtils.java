package com.galvivo.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of the main thread.
 */
public class UIHandlerUtils extends Handler {

    private static volatile UIHandlerUtils instance;

    private UIHandlerUtils() {
        super(Looper.getMainLooper());
    }

    public static UIHandlerUtils getInstance() {
        if (instance == null) {
            synchronized (UIHandlerUtils.class) {
                if (instance == null) {
                    instance = new UIHandlerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task now when called on the main thread, else posts it there.
     */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
