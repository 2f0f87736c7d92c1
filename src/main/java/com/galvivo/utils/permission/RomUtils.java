package com.galvivo.utils.permission;

import android.os.Build;

public class RomUtils {

    /**
     * Whether the device runs MIUI.
     */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
