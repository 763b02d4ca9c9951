/*
 * Formats and compares millisecond timestamps in the device's default time zone and locale.
 */
package com.eldavik.im.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for times given in milliseconds.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Comparing the year as well as the day of year keeps the same date in two different years
        // apart.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** e.g. "12-05 19:30" */
    public static String formatDateTime(long time) {
        // A new SimpleDateFormat is made on every call, so no instance of this non-thread-safe
        // class is shared between callers.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** e.g. "21:00" */
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
