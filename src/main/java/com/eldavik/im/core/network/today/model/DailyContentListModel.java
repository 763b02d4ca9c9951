/*
 * Response for the daily content feed: journals grouped by publish date, each holding its content
 * items, plus paging counters and a cover image URL. Each date group can turn its yyyy-MM-dd
 * publish date into a label relative to the device's current date, and can report whether that
 * date is today. Both methods parse the string again on every call, using the default locale and
 * time zone.
 */
package com.eldavik.im.core.network.today.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DailyContentListModel extends CommonResponseModel {

    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;
    public List<DailyContentDateModel> journals;
    public String cover_url;

    public static class DailyContentModel implements NoProguardObject {
        public int id;
        public String content_type;
        public String title;
        public String digest;
        public long created_at;
        public long updated_at;
        public String list_image;
        public String title_image;
        public String page_link;
        public String uuid;
        public int read_count; // 浏览量
        public boolean enable_message; // 是否允许留言
        public boolean enable_point;
        public int discuss_count; // 留言数量
        public int interaction_count;
        public int votes_count; // 投票数
        public String point_leading;
    }

    /**
     * One dated group of content items; publish_date must be in yyyy-MM-dd form for the date
     * helpers to work.
     */
    public static class DailyContentDateModel implements NoProguardObject {
        public int id;
        public String publish_date;
        public String title;
        public List<DailyContentModel> daily_contents;

        /**
         * Returns an empty string for today's group, a month-and-day label for earlier dates in
         * the current year, and a year-month-day label otherwise. It also stays empty when the
         * date is missing or the group holds no content, so such groups get no date text.
         */
        public String getDisplayString(Context context) {
            String displayString = "";
            if (publish_date != null && daily_contents != null && daily_contents.size() > 0) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar currCalendar = Calendar.getInstance();
                Calendar itemCalendar = Calendar.getInstance();
                try {
                    itemCalendar.setTime(dateFormat.parse(publish_date));
                } catch (ParseException t) {
                    t.printStackTrace();
                }

                // Comparing year and day-of-year rather than whole timestamps ignores the time of
                // day, so a publish_date parsed to midnight still matches a current time later
                // that same day.
                if (itemCalendar.get(Calendar.YEAR) == currCalendar.get(Calendar.YEAR) &&
                        itemCalendar.get(Calendar.DAY_OF_YEAR) == currCalendar.get(Calendar.DAY_OF_YEAR)) {
                    displayString = "";
                } else if (itemCalendar.get(Calendar.YEAR) == currCalendar.get(Calendar.YEAR)) {
                    // Calendar.MONTH is zero-based, hence the +1: a date in March reads as 2 from
                    // the calendar and is shown as 3.
                    displayString = context.getString(R.string.today_item_date,
                            itemCalendar.get(Calendar.MONTH) + 1, itemCalendar.get(Calendar.DATE));
                } else {
                    displayString = context.getString(R.string.today_item_date_with_year,
                            itemCalendar.get(Calendar.YEAR),
                            itemCalendar.get(Calendar.MONTH) + 1,
                            itemCalendar.get(Calendar.DATE));
                }
            }
            return displayString;
        }

        /**
         * Same parse and year/day-of-year comparison as getDisplayString, but without the null and
         * empty-list checks; a date that fails to parse counts as today.
         */
        public boolean isToday() {
            boolean isToday = false;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar currCalendar = Calendar.getInstance();
            Calendar itemCalendar = Calendar.getInstance();
            try {
                itemCalendar.setTime(dateFormat.parse(publish_date));
            } catch (ParseException t) {
                t.printStackTrace();
            }
            if (itemCalendar.get(Calendar.YEAR) == currCalendar.get(Calendar.YEAR) &&
                    itemCalendar.get(Calendar.DAY_OF_YEAR) == currCalendar.get(Calendar.DAY_OF_YEAR)) {
                isToday = true;
            }

            return isToday;
        }
    }
}
