package com.galvivo.utils.permission;

import android.os.Build;

public class RomUtils {

    /**
     * Whether the device runs MIUI.
     */
    public static boolean a() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
