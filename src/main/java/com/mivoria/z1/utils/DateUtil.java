/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamps into short labels relative to the device clock, and
 * formats durations and epoch milliseconds. The three relative formatters follow one pattern. Each
 * parses the text with a new SimpleDateFormat and splits both the parsed time and the current time
 * into Calendar fields in the default time zone. It then picks a label by comparing year, month,
 * day and hour. If parsing fails, the stack trace is printed and the date keeps its initial value
 * of the current time, so malformed input is labelled as today.
 */
package com.mivoria.z1.utils;

import android.content.Context;

import com.mivoria.z1.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Pattern used by every parser and formatter here; timeStamp2Date uses the same text only when
     * no pattern is passed.
     */
    private static String DATE_FORMATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns the todaystr or yestodaystr resource, otherwise a month-and-day label built from
     * resources. Yesterday is matched only inside the same month: on the first of a month nowDay -
     * day is negative, so the previous day falls to the month-day branch.
     */
    public static String getDateStr(Context context , String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Date nowdate = new Date(System.currentTimeMillis());
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowdate);
        int year = calendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int nowMinute = nowCalendar.get(Calendar.MINUTE);

        String timeFormat = "";
        if (year == nowYear && month == nowMonth && day == nowDay) {
            timeFormat = context.getString(R.string.todaystr);
        } else if (year == nowYear && month == nowMonth && (nowDay - day) == 1) {
            timeFormat = context.getString(R.string.yestodaystr);
        } else {
            // Calendar.MONTH is zero-based, hence the + 1. Example: month index 2 and day 9 give
            // "3" + month string + "9" + day string.
            timeFormat = (month + 1) + context.getString(R.string.month) + day + context.getString(R.string.day);
        }

        return timeFormat;
    }

    /**
     * Resource-free variant that returns an empty string for today, a fixed literal for yesterday,
     * "M-d" within the current year and "yyyy-M-d" otherwise, without zero padding. For example,
     * month index 0 and day 7 in the current year give "1-7".
     */
    public static String getDateStr(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Date nowdate = new Date(System.currentTimeMillis());
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowdate);
        int year = calendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int nowMinute = nowCalendar.get(Calendar.MINUTE);

        String timeFormat = "";
        if (year == nowYear && month == nowMonth && day == nowDay) {
            timeFormat = "";
        } else if (year == nowYear && month == nowMonth && (nowDay - day) == 1) {
            timeFormat = "昨天";
        } else if (year == nowYear) {
            timeFormat = (month + 1) + "-" + day;
        } else {
            timeFormat = year + "-" + (month + 1) + "-" + day;
        }


        return timeFormat;
    }

    /**
     * Within the current hour it fills minuteLater with nowMinute - minute. Earlier the same day
     * it fills hourLater with nowHour - hour, so 9:59 seen at 10:01 reports one hour. Times later
     * than now give negative counts.
     */
    public static String getHourMinute(Context context, String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Date nowdate = new Date(System.currentTimeMillis());
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowdate);
        int year = calendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int nowMinute = nowCalendar.get(Calendar.MINUTE);

        String timeFormat = "";
        if (year == nowYear && month == nowMonth && day == nowDay && hour == nowHour) {
            timeFormat = context.getResources().getString(R.string.minuteLater, (nowMinute - minute));
        } else if (year == nowYear && month == nowMonth && day == nowDay) {
            timeFormat = context.getResources().getString(R.string.hourLater, (nowHour - hour));
        } else {
            // Only the minute is zero-padded: hour 9, minute 5 gives "9:05".
            if (String.valueOf(minute).length() == 1) {
                timeFormat = hour + ":0" + minute;
            } else {
                timeFormat = hour + ":" + minute;
            }

        }


        return timeFormat;
    }

    /**
     * Formats end minus start as minutes′seconds″, dropping leftover milliseconds. Example:
     * 10:00:00 to 10:01:30 is 90000 ms, so min = 1 and secon = 30, giving "1′30″". If either
     * string fails to parse, the preset "00′00″" is returned.
     */
    public static String getTimeDifference(String start, String end) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        String dt = "00′00″";
        try {
            Date date = simpleDateFormat.parse(start);
            Date date2 = simpleDateFormat.parse(end);

            long mis = date2.getTime() - date.getTime();
            int min = (int) (mis / (1000 * 60));
            int secon = (int) ((mis % (1000 * 60)) / 1000);
            dt = min + "′" + secon + "″";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dt;
    }

    public static String getTimeStr(long startTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        return simpleDateFormat.format(new Date(startTime));
    }

    /**
     * Expects decimal epoch milliseconds; null, empty or the literal text "null" return an empty
     * string. Non-numeric text makes Long.valueOf throw NumberFormatException, which is not caught
     * here.
     */
    public static String timeStamp2Date(String timeStamp, String pattern) {
        if (timeStamp == null || timeStamp.isEmpty() || timeStamp.equals("null")) {
            return "";
        }
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(Long.valueOf(timeStamp)));
    }
}
