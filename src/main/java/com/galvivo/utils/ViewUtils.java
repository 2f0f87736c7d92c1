/*
 * Sets the decor view's system UI flags to enter or leave full screen; each call replaces the
 * whole flag set.
 */
package com.galvivo.utils;

import android.view.View;

/**
 * Hides and shows the status and navigation bars of a window's decor view.
 */
public class ViewUtils {

    @SuppressWarnings("deprecation")
    public static void hideSystemBars(View decorView) {
        // The layout flags keep content laid out as if the bars were hidden, so it does not jump
        // when they return; sticky immersive mode lets a swipe show them briefly.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @SuppressWarnings("deprecation")
    public static void showSystemBars(View decorView) {
        // Clearing every other flag brings both bars back while the layout keeps stable insets.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
