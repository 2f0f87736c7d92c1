/*
 * Turns a past Date into a localized "time ago" string. It takes the milliseconds between now and
 * the date and picks the first range whose upper bound exceeds that gap. The format strings are
 * read from app resources once, when the class loads, and each takes one count. format covers
 * seconds through years; formatShort stops at hours and prints a yyyy-MM-dd date for a gap of a
 * day or more.
 */
package com.galvivo.utils.utils;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeDateFormat {
    private static final String secondsFormat = GlobalApp.getResString(R.string.seconds_ago); //秒前
    private static final String minutesFormat = GlobalApp.getResString(R.string.minutes_ago);  //分钟前
    private static final String hoursFormat = GlobalApp.getResString(R.string.hours_ago);     //小时前
    private static final String daysFormat =  GlobalApp.getResString(R.string.days_ago);  //天前
    private static final String monthsFormat =  GlobalApp.getResString(R.string.months_ago);  //月前
    private static final String yearsFormat =  GlobalApp.getResString(R.string.years_ago);  //年前

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String format(Date date) {
        // A date in the future gives a negative delta, which falls into the seconds range and
        // shows as 1; for example a date 5 s ahead gives -5 seconds, shown as 1.
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * 60 * 1000)// 小于1分钟
        {
            long seconds = toSeconds(delta);
            // Gaps under one second give 0 seconds, so 1 is shown instead.
            return String.format(secondsFormat, seconds > 0 ? seconds : 1);
        }
        // From 45 minutes on, hours are shown; 50 minutes is 3,000,000 ms, toHours gives 0, and 1
        // is shown.
        if (delta < 45L * 60 * 1000)// 45分钟内
        {
            long minutes = toMinutes(delta);
            return String.format(minutesFormat, minutes > 0 ? minutes : 1);
        }
        if (delta < 24L * 60 * 60 * 1000)// 小于1天
        {
            long hours = toHours(delta);
            return String.format(hoursFormat, hours > 0 ? hours : 1);
        }
        // Any gap of 24 to 48 hours reads as yesterday, whatever the calendar day.
        if (delta < 48L * 60 * 60 * 1000)// 昨天
        {
            return GlobalApp.getResString(R.string.yesterday);
        }
        if (delta < 30L * 24 * 60 * 60 * 1000)// 每月大致按30天算
        {
            long days = toDays(delta);
            return String.format(daysFormat, days > 0 ? days : 1);
        }
        // Months are whole 30-day blocks; 300 days gives 10 and 335 days gives 11.
        if (delta < 336L * 24 * 60 * 60 * 1000)// 几个月前，一年按336天算
        {
            long months = toMonths(delta);
            return String.format(monthsFormat, months > 0 ? months : 1);
        }
        // Years divide by 365 although this range starts at 336 days, so 340 days gives 0 and
        // shows as 1.
        long years = toYears(delta);
        return String.format(yearsFormat, years > 0 ? years : 1);
    }

    public static String formatShort(Date date) {
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * 60 * 1000)// 小于1分钟
        {
            long seconds = toSeconds(delta);
            return String.format(secondsFormat, seconds > 0 ? seconds : 1);
        }
        if (delta < 45L * 60 * 1000)// 45分钟内
        {
            long minutes = toMinutes(delta);
            return String.format(minutesFormat, minutes > 0 ? minutes : 1);
        }
        if (delta < 24L * 60 * 60 * 1000)// 小于1天
        {
            long hours = toHours(delta);
            return String.format(hoursFormat, hours > 0 ? hours : 1);
        }
        // A gap of a day or more shows the date itself, not a relative count.
        return dateFormat.format(date);
    }

    /**
     * Each step uses integer division, so the units truncate toward zero in turn.
     */
    private static long toSeconds(long millis) {
        return millis / 1000L;
    }

    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60L;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60L;
    }

    private static long toDays(long millis) {
        return toHours(millis) / 24L;
    }

    private static long toMonths(long millis) {
        return toDays(millis) / 30L;
    }

    private static long toYears(long millis) {
        return toDays(millis) / 365L;
    }
}
