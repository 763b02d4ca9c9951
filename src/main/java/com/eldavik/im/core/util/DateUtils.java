/*
 * Parses, formats and compares dates, and turns them into localized labels such as ages, zodiac
 * signs, weekday names and "time ago" phrases drawn from string resources. The relative phrases
 * work from elapsedParts, whose entries are total elapsed amounts in each unit rather than
 * remainders. Because of that, timeAgo, activeTimeAgo and timeAgoShort test days first, then
 * hours, then minutes. Each call creates its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.eldavik.im.core.util;

import android.content.Context;

import com.eldavik.im.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Returns null for null input. A string that does not match yyyy-MM-dd in the default locale
     * falls back to the current time instead of throwing.
     */
    public static Date parseDate(String date)
    {
        Date result = null;
        if (date == null) return null;

        String [] items = date.split("-");
        if (items == null || items.length <= 0)
        {
            return new Date();
        }

        try
        {
            SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            result = birthdayFormat.parse(date);
        } catch (Exception e)
        {
            result = new Date();
        }

        return result;
    }

    @SuppressWarnings("deprecation")
    public static int getAge(Date birthday)
    {
        int age = 0;
        if (birthday != null)
        {
            Date now = new Date();

            if (birthday.compareTo(now) < 0)
            {
                age = now.getYear() - birthday.getYear();

                if (now.getMonth() < birthday.getMonth())
                {
                    age--;
                } else if (now.getMonth() == birthday.getMonth())
                {
                    if (now.getDate() < birthday.getDate())
                    {
                        age--;
                    }
                }
            }
        }

        return age;
    }

    @SuppressWarnings("deprecation")
    public static String getZodiacSign(Context context, Date birthday) {
        String result = "";
        if (birthday == null) {
            return result;
        }

        int month = birthday.getMonth();
        int day = birthday.getDate();

        switch (month) {
            case 0:
                result = (day <= 19 ? context.getString(R.string.capricorn) : context.getString(R.string.aquarius));
                break;
            case 1:
                result = (day <= 18 ? context.getString(R.string.aquarius) : context.getString(R.string.pisces));
                break;
            case 2:
                result = (day <= 20 ? context.getString(R.string.pisces) : context.getString(R.string.aries));
                break;
            case 3:
                result = (day <= 19 ? context.getString(R.string.aries) : context.getString(R.string.taurus));
                break;
            case 4:
                result = (day <= 20 ? context.getString(R.string.taurus) : context.getString(R.string.gemini));
                break;
            case 5:
                result = (day <= 21 ? context.getString(R.string.gemini) : context.getString(R.string.cancer));
                break;
            case 6:
                result = (day <= 22 ? context.getString(R.string.cancer) : context.getString(R.string.leo));
                break;
            case 7:
                result = (day <= 22 ? context.getString(R.string.leo) : context.getString(R.string.virgo));
                break;
            case 8:
                result = (day <= 22 ? context.getString(R.string.virgo) : context.getString(R.string.libra));
                break;
            case 9:
                result = (day <= 23 ? context.getString(R.string.libra) : context.getString(R.string.scorpio));
                break;
            case 10:
                result = (day <= 22 ? context.getString(R.string.scorpio) : context.getString(R.string.sagittarius));
                break;
            case 11:
                result = (day <= 21 ? context.getString(R.string.sagittarius) : context.getString(R.string.capricorn));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Produces text such as "yyyy-MM-dd HH:mm:ss +0800" in the default time zone. Locale.US keeps
     * the digits and offset in ASCII whatever the device locale is.
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);

        return f.format(date);
    }

    /**
     * Expects the same pattern that formatDateTime writes. Null becomes an empty string, so it
     * fails with ParseException rather than NullPointerException.
     */
    public static Date parseDateTime(String dateStr) throws ParseException {
        String fixedDateStr = (dateStr == null) ? "" : dateStr;

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

        return f.parse(fixedDateStr);
    }

    /**
     * Works on the absolute difference, so argument order does not matter, and integer division
     * truncates: 47 hours apart gives 1 day. The unit constants stay within int range, up to
     * 86,400,000 for a day.
     */
    public static long daysBetween(Date a, Date b) {
        long diff = Math.abs(b.getTime() - a.getTime());

        return diff / (1000 * 60 * 60 * 24);
    }

    public static long hoursBetween(Date a, Date b) {
        long diff = Math.abs(b.getTime() - a.getTime());

        return diff / (1000 * 60 * 60);
    }

    public static long minutesBetween(Date a, Date b) {
        long diff = Math.abs(b.getTime() - a.getTime());

        return diff / (1000 * 60);
    }

    public static long secondsBetween(Date a, Date b) {
        long diff = Math.abs(b.getTime() - a.getTime());

        return diff / (1000);
    }

    public static long millisBetween(Date a, Date b) {
        long diff = Math.abs(b.getTime() - a.getTime());

        return diff;
    }

    /**
     * Only month and day are compared, both in GMT+8, to decide whether the timestamp falls on the
     * current day. A match gives a fixed label for today, a tab and HH:mm. Otherwise the result is
     * MM-dd, a space and HH:mm, with the time in the default zone. On a formatting failure the
     * method can return null or a partial value.
     */
    public static String formatRelativeDate(long timestamp)
    {
        Date d = new Date(timestamp);

        String formatDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try
        {
            formatDate = sdf.format(d);
            if(formatDate.equals(sdf.format(new Date())))
            {
                formatDate = "今天" + "\t" + formatTime(d);
            }
            else
            {
                formatDate = formatDate + " " + formatTime(d);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatDate;
    }

    private static String formatTime(Date date)
    {
        SimpleDateFormat curMinute = new SimpleDateFormat("HH:mm");
        return curMinute.format(date);
    }

    /**
     * (millis, seconds, minutes, hours, days) []
     */
    public static long[] elapsedParts(Date startDate, Date endDate)
    {
        long days = daysBetween(startDate, endDate);
        long hours = hoursBetween(startDate, endDate);
        long minutes = minutesBetween(startDate, endDate);
        long seconds = secondsBetween(startDate, endDate);
        long millis = millisBetween(startDate, endDate);

        return new long[] { millis, seconds, minutes, hours, days };
    }

    /**
     * A date in the future is reported as one minute ago. Otherwise the first non-zero unit wins:
     * 30 or more days gives a fixed phrase, and 90 minutes gives "1 hour", because the hours entry
     * of 1 is checked before minutes. Anything under a minute is still reported as one minute.
     */
    public static String timeAgo(Context context, Date date) {
        Date now = new Date();
        long[] elapsedTime; // (millis, seconds, minutes, hours, days) []

        if(now.getTime() < date.getTime()) {
            return context.getString(R.string.time_before_minutes, 1);
        }

        elapsedTime = elapsedParts(now, date);
        if (elapsedTime[4] >= 30) {
            return context.getString(R.string.time_before_more_than_30_days);
        } else if (elapsedTime[4] > 0) {
            return context.getString(R.string.time_before_days, elapsedTime[4]);
        } else if (elapsedTime[3] > 0) {
            return context.getString(R.string.time_before_hours, elapsedTime[3]);
        } else if (elapsedTime[2] > 0) {
            return context.getString(R.string.time_before_minutes, elapsedTime[2]);
        } else {
            return context.getString(R.string.time_before_minutes, 1);
        }
    }

    /**
     * Anything less than 60 seconds old, or in the future, shows the less-than-one-minute active
     * label. The remaining ranges follow the same days, hours, minutes order as timeAgo, using the
     * active-status strings.
     */
    public static String activeTimeAgo(Context context, Date date) {
        Date now = new Date();
        long[] elapsedTime; // (millis, seconds, minutes, hours, days) []

        if(now.getTime() < date.getTime() + 60 * 1000) {
            return context.getString(R.string.time_highlight_active_less_than_one_minute);
        }

        elapsedTime = elapsedParts(now, date);
        if (elapsedTime[4] >= 30) {
            return context.getString(R.string.time_before_more_than_30_days_short);
        } else if (elapsedTime[4] > 0) {
            return context.getString(R.string.time_highlight_active_less_than_day, elapsedTime[4]);
        } else if (elapsedTime[3] > 0) {
            return context.getString(R.string.time_highlight_active_less_than_hour, elapsedTime[3]);
        } else if (elapsedTime[2] > 0) {
            return context.getString(R.string.time_highlight_active_less_than_minute, elapsedTime[2]);
        } else {
            return context.getString(R.string.time_highlight_active_less_than_one_minute);
        }
    }

    /**
     * Same thresholds and order as timeAgo, using the short string resources.
     */
    public static String timeAgoShort(Context context, Date date) {
        Date now = new Date();
        long[] elapsedTime; // (millis, seconds, minutes, hours, days) []

        if(now.getTime() < date.getTime()) {
            return context.getString(R.string.time_before_minutes_short, 1);
        }

        elapsedTime = elapsedParts(now, date);
        if (elapsedTime[4] >= 30) {
            return context.getString(R.string.time_before_more_than_30_days_short);
        } else if (elapsedTime[4] > 0) {
            return context.getString(R.string.time_before_days_short, elapsedTime[4]);
        } else if (elapsedTime[3] > 0) {
            return context.getString(R.string.time_before_hours_short, elapsedTime[3]);
        } else if (elapsedTime[2] > 0) {
            return context.getString(R.string.time_before_minutes_short, elapsedTime[2]);
        } else {
            return context.getString(R.string.time_before_minutes_short, 1);
        }
    }

    /**
     * Expects Calendar.DAY_OF_WEEK values (SUNDAY is 1, SATURDAY is 7). Any value outside that
     * range falls through to Sunday.
     */
    public static String getWeekdayName(Context ctx, int Weekday) {
        String dayName;
        switch (Weekday) {
            case Calendar.MONDAY:
                dayName =  ctx.getResources().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                dayName = ctx.getResources().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                dayName = ctx.getResources().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                dayName = ctx.getResources().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                dayName = ctx.getResources().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                dayName = ctx.getResources().getString(R.string.saturday);
                break;
            case Calendar.SUNDAY:
            default:
                dayName = ctx.getResources().getString(R.string.sunday);
                break;
        }
        return dayName;
    }

    /**
     * Returns midnight, in the default time zone, of the most recent day that matches
     * firstDayOfWeek, counting the timestamp's own day. For example, on a Wednesday (4) with
     * Monday (2) as the first day, offset = 2 and the result is Monday. On a Sunday (1) with
     * Monday as the first day, offset = 1 - 2 + 7 = 6 days back.
     */
    public static long getWeekStart(long timestamp, int firstDayOfWeek, Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        int direction = 0;
        long offset = 0;

        calendar.setTime(new Date(timestamp));
        // Setting HOUR_OF_DAY rather than clearing HOUR makes the hour zero even for afternoon
        // times.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        direction = calendar.get(Calendar.DAY_OF_WEEK);
        if (direction > firstDayOfWeek) {
            offset = direction - firstDayOfWeek;
        } else if (direction < firstDayOfWeek) {
            offset = direction - firstDayOfWeek + 7;
        } else {
            offset = 0;
        }
        calendar.set(calendar.DAY_OF_YEAR, calendar.get(calendar.DAY_OF_YEAR));
        calendar.add(calendar.DAY_OF_YEAR, -(int) offset);

        return calendar.getTimeInMillis();
    }
}
