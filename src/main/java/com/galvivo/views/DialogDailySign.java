package com.galvivo.views;

import android.app.Activity;

import com.galvivo.utils.BirdVipControl;

/**
 * The daily sign-in, shown while today is not signed yet (BirdVipControl.isSigned). Confirming it
 * signs and calls onSigned.
 */
public class DialogDailySign {

    /** Shows the sign-in unless today is signed; returns whether it was shown. */
    public static boolean showIfNeeded(Activity activity, Runnable onSigned) {
        if (activity == null || activity.isFinishing() || BirdVipControl.isSigned()) {
            return false;
        }
        TipsDialog dialog = new TipsDialog(activity);
        dialog.setTitleText("每日签到");
        dialog.setContentText("今天还没有签到，签到领取 " + BirdVipControl.getSignReward() + " 金币。");
        dialog.setConfirmText("签到");
        dialog.setOnButtonClickListener(confirmed -> {
            if (confirmed) {
                BirdVipControl.sign();
                onSigned.run();
            }
            dialog.dismiss();
        });
        dialog.show();
        return true;
    }
}
