/*
 * Formats dates as text with fixed US-locale patterns, so digits stay ASCII whatever the device
 * language. SimpleDateFormat keeps mutable state while it formats, so the shared formatter is held
 * per thread and the other methods build a fresh one on each call.
 */
package com.evvitor.aibaopos.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text for the query screens.
 */
public class DateUtils {
    /** yyyy-MM-dd, one formatter per thread. */
    public static final ThreadLocal<SimpleDateFormat> yyyyMMdd = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    public static String date2String(Date date, DateFormat format) {
        // Uses whatever format is passed, for example DateUtils.yyyyMMdd.get() for the shared
        // per-thread one.
        return format.format(date);
    }

    /** Calendar.DAY_OF_WEEK: 1 is Sunday, 7 is Saturday. */
    public static int getWeekIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** The day n days before today: yyyy-MM-dd, or yyyy-MM-dd HH:mm:ss with the current time. */
    public static String nDaysBeforeToday(int n, boolean withTime) {
        // Calendar.add rolls across months and years, so n of 3 on the 2nd of a month lands in the
        // previous month; a negative n gives a future day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -n);
        String pattern = withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /**
     * pattern must be valid SimpleDateFormat syntax, otherwise IllegalArgumentException is thrown.
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
