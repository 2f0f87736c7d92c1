/*
 * Reads the display width through the application context.
 */
package com.galvivo.utils.utils;

import com.galvivo.utils.GlobalApp;

public class ScreenUtils {

    public static int getScreenWidth() {
        // The width in pixels of the current display metrics.
        return GlobalApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
