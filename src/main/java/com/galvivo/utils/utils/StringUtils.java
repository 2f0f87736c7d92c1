package com.galvivo.utils.utils;

import java.util.Date;
import java.util.Locale;
import java.text.SimpleDateFormat;

/**
 * Text forms of dates, durations and counts.
 */
public class StringUtils {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * A duration in milliseconds as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        return formatSeconds(millis / 1000);
    }

    /**
     * A duration in seconds as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String formatSeconds(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * A play position in seconds.
     */
    public static String formatTime(long seconds) {
        return formatSeconds(seconds);
    }

    /**
     * The watched share of a history record, given in percent.
     */
    public static String formatRecordInfo(int percent) {
        return percent <= 0 ? "" : "已观看" + Math.min(percent, 100) + "%";
    }

    /**
     * Counts from ten thousand on are shown in units of 万 with one decimal.
     */
    public static String formatNumber(long number) {
        if (Math.abs(number) < 10000) {
            return String.valueOf(number);
        }
        return String.format(Locale.US, "%.1f万", number / 10000.0);
    }

    public static String formatNumber(double number) {
        if (Math.abs(number) < 10000) {
            return number == Math.rint(number) ? String.valueOf((long) number) : String.format(Locale.US, "%.2f", number);
        }
        return String.format(Locale.US, "%.1f万", number / 10000.0);
    }
}
