package com.galvivo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * VIP and daily-sign state shown on the "me" page. VIP is a purchase stand-in: it answers unpaid
 * unless a test sets it (setVip). Sign date and coin balance live in SharedPreferences "vip".
 */
public class BirdVipControl {

    private static final int DEFAULT_SIGN_REWARD = 10;
    private static boolean vip;

    private static SharedPreferences prefs() {
        return GlobalApp.getContext().getSharedPreferences("vip", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean isVip() {
        return vip;
    }

    /** For tests only. */
    public static void setVip(boolean isVip) {
        vip = isVip;
    }

    public static String getVipButtonText() {
        return vip ? "续费VIP" : "开通VIP";
    }

    public static boolean isSigned() {
        return today().equals(prefs().getString("sign_date", null));
    }

    /** Marks today as signed and adds the reward to the balance. */
    public static void sign() {
        if (!isSigned()) {
            prefs().edit().putString("sign_date", today()).putLong("balance", getBalance() + getSignReward()).apply();
        }
    }

    public static int getSignReward() {
        return DEFAULT_SIGN_REWARD;
    }

    public static long getBalance() {
        return prefs().getLong("balance", 0);
    }
}
