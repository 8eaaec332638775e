/*
 * Static formatters that turn Unix seconds, the current time or a span between two millisecond
 * times into display text.
 */
package com.mivoria.z1.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as text.
 */
public class DateTimeUitl {

    /**
     * "yyyy-MM-dd HH:mm:ss" of a time in seconds since 1970.
     */
    public static String toTimeFullString(long seconds) {
        // seconds * 1000 gives the milliseconds Date expects; the output uses the device's default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * The current time in the given SimpleDateFormat pattern.
     */
    public static String getCurrentWithFormate(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * How long before now (both in milliseconds) then was, e.g. "3天2小时前", "5分钟前", "刚刚".
     */
    public static String getDistanceTime(long now, long then) {
        // abs makes the argument order irrelevant, so a later then also reads as "...前".
        long diff = Math.abs(now - then);
        long day = diff / (24 * 60 * 60 * 1000);
        // Example: a diff of 93,720,000 ms gives day 1, hour 26 % 24 = 2, min 1562 % 60 = 2, so
        // "1天2小时前"; minutes are left out once a day counts, and anything under a minute gives
        // "刚刚".
        long hour = diff / (60 * 60 * 1000) % 24;
        long min = diff / (60 * 1000) % 60;
        if (day > 0) {
            return day + "天" + hour + "小时前";
        }
        if (hour > 0) {
            return hour + "小时" + min + "分钟前";
        }
        if (min > 0) {
            return min + "分钟前";
        }
        return "刚刚";
    }
}
