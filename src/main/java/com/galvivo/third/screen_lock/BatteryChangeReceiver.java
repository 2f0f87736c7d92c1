/*
 * Turns each battery broadcast into a percent and a charging flag, both kept in static fields that
 * any code in the process can read.
 */
package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level (percent) and charging state from ACTION_BATTERY_CHANGED.
 */
public class BatteryChangeReceiver extends BroadcastReceiver {

    public static int level = -1;
    public static boolean charging;

    @Override
    public void onReceive(Context context, Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percent: 45 of 50 gives 90, and integer division rounds down.
        // max guards against a zero scale. With neither extra present, both defaults give -1.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / Math.max(scale, 1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery that is still plugged in counts as charging.
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
