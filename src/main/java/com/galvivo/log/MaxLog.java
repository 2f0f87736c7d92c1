/*
 * Wraps android.util.Log behind one static switch. debug, log and warn each check it at call time
 * and drop the line while it is off, which is the starting state.
 */
package com.galvivo.log;

import android.util.Log;

/**
 * Log of the ad and room code; silent until enabled.
 */
public class MaxLog {

    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
