/*
 * Shows a one-time casting tip, marking it as shown in shared preferences before showing it.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Explains casting the first time it is asked for; later calls do nothing.
 */
public class DialogCastTips {

    /**
     * Preference file and key that record whether the tip was shown.
     */
    private static final String PREFS = "dialog_tips";
    private static final String KEY = "cast_tips_shown";

    public static void showIfNeeded(Activity activity) {
        // A null or finishing activity returns before the flag is written, so the tip can still
        // show later.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY, false)) {
            return;
        }
        // The flag is saved before the dialog shows, so closing it any way still counts as seen;
        // apply writes it in the background.
        prefs.edit().putBoolean(KEY, true).apply();
        TipsDialog dialog = new TipsDialog(activity);
        dialog.setTitleText("投屏提示");
        dialog.setContentText("请确保手机和电视连接同一个WiFi，然后选择要投屏的设备。");
        // Only the confirm button is shown.
        dialog.setCancelButtonVisible(false);
        dialog.setConfirmText("知道了");
        // Every button click just closes the dialog.
        dialog.setOnButtonClickListener(confirmed -> dialog.dismiss());
        dialog.show();
    }
}
