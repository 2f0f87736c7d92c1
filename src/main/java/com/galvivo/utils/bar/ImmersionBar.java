/*
 * Collects bar colours and a fits-system-windows setting through chained calls, then applies them
 * to the window in init; nothing reaches the window before init runs.
 */
package com.galvivo.utils.bar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status and navigation bars of an activity's window.
 */
public class ImmersionBar {

    private Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    /**
     * -1 marks the navigation colour as unset, so init leaves that bar as the theme drew it.
     */
    private int navigationBarColor = -1;
    private boolean fitsSystemWindows;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(int colorRes) {
        // Takes a colour resource id, not a colour value, and resolves it at once against the
        // activity.
        statusBarColor = activity.getResources().getColor(colorRes);
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /**
     * Makes the status and navigation bars transparent.
     */
    public ImmersionBar transparentBar() {
        statusBarColor = Color.TRANSPARENT;
        navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // A status colour has no effect while translucent status is set or while the window does
        // not draw the bar backgrounds, so both flag changes come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        if (navigationBarColor != -1) {
            window.setNavigationBarColor(navigationBarColor);
        }
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        // The content frame's first child is the activity's own layout; before setContentView it
        // is absent and the fits setting is skipped.
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitsSystemWindows);
        }
    }

    public void destroy() {
        // Drops the activity reference so that a builder still held elsewhere does not keep the
        // screen alive; init then does nothing.
        activity = null;
    }
}
