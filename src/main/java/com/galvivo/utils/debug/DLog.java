/*
 * Thin wrappers over Android's Log: d uses a fixed tag, while log and error take the caller's tag
 * at debug and error level.
 */
package com.galvivo.utils.debug;

import android.util.Log;

/**
 * Debug log of the utility code.
 */
public class DLog {

    private static final String TAG = "DLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
