package com.galvivo.engineer;

import android.util.Log;

/**
 * App log; debug and plain log lines are written only while debug is on.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
