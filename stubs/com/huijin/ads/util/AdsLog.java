// Stand-in for the huijin ads SDK: the SDK's log switch.
package com.huijin.ads.util;

import android.util.Log;

public class AdsLog {

    private static volatile boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d("AdsSdk", msg);
        }
    }
}
