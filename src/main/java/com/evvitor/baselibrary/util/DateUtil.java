/*
 * Formats and parses dates with a new SimpleDateFormat on every call, always in Locale.US, so
 * digits and month names do not follow the device language.
 */
package com.evvitor.baselibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to text and back, with SimpleDateFormat patterns.
 */
public class DateUtil {

    public static String parseDateToStr(Date date, String pattern) {
        // A fresh formatter per call means no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String parseDateToStr(Calendar calendar, String pattern) {
        return parseDateToStr(calendar.getTime(), pattern);
    }

    /** yyyy-MM-dd from a date picker's year, 0-based month and day. */
    public static String parseDateToStr(int year, int month, int day) {
        // The picker's month counts from 0, hence the + 1: month 0 and day 5 print as -01-05 after
        // the year.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    /**
     * Parses the start of the text; text after the pattern is ignored.
     *
     * @return null when the text does not match the pattern
     */
    public static Date parseStrToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
