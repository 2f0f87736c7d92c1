package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The daily sign-in reminder, shown at most once a day.
 */
public class DialogDailySign {

    private static final String PREFS = "dialog_tips";
    private static final String KEY = "daily_sign_day";

    /** Shows the reminder unless it was shown today; returns whether it was shown. */
    public static boolean showIfNeeded(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (today.equals(prefs.getString(KEY, null))) {
            return false;
        }
        prefs.edit().putString(KEY, today).apply();
        TipsDialog dialog = new TipsDialog(activity);
        dialog.setTitleText("每日签到");
        dialog.setContentText("今天还没有签到，去任务中心签到领取积分吧。");
        dialog.setCancelButtonVisible(false);
        dialog.setConfirmText("知道了");
        dialog.setOnButtonClickListener(confirmed -> dialog.dismiss());
        dialog.show();
        return true;
    }
}
