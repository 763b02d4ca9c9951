/*
 * Defines an activity-category time condition with two ways to pick a period: preset day counts
 * (1, 2 or 7) or a custom date range. Both options write conditions[search_start_time] and
 * conditions[search_end_time] as epoch seconds. DateRangeOption keeps start and end in
 * milliseconds, saves and restores them as JSON keys "start" and "end", and treats either nonzero
 * value as a selection. PresetTimeCondition computes its range on the fly, starting at today's
 * local midnight.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeCondition extends BaseCondition {

    public TimeCondition() {
        options.add(new PresetTimeCondition());
        options.add(new DateRangeOption());
    }


    /**
     * A zero in both fields means no range is chosen; reset returns it to that state.
     */
    public static class DateRangeOption extends SearchCriteria {
        private long startTime;
        private long endTime;

        @Override
        public Object clone() throws CloneNotSupportedException {
            // clone and copyCriteria both go through duplicate, which copies the two fields as
            // they are without re-applying the end-of-day rounding.
            return duplicate();
        }

        @Override
        public SearchCriteria copyCriteria() {
            return duplicate();
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        // stores the last second of the given day
        public void setEndTime(long time) {
            // Uses the default time zone, and the millisecond field is not reset. An input of
            // 10:15:30.250 therefore becomes 23:59:59.250 on the same day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            this.endTime = calendar.getTimeInMillis();
        }

        @Override
        protected boolean isLevel2Enabled() {
            return false;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public long getEndTime() {
            return this.endTime;
        }

        @Override
        public int getCriteriaType() {
            return 0;
        }

        @Override
        public String getTitle(Context context) {
            return context.getResources().getString(R.string.after_work_page_customer_time);
        }

        @Override
        public String getSummary(Context context) {
            return "活动日期:"+formatDate(context, startTime)+"-"+formatDate(context, endTime);
        }

        private String formatDate(Context context, long timeInMills) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMills);
            // One is added to the month because Calendar months start at 0. The context parameter
            // does not affect the output.
            return String.format("%d月%d日", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public boolean hasSelection() {
            // Setting only one of the two fields is enough to count as a selection.
            return startTime != 0 || endTime != 0;
        }

        @Override
        public List<String> getSelectedValues() {
            // Always empty, so a date range contributes no value strings; getSummary is its only
            // text.
            return new ArrayList<>();
        }

        @Override
        public void reset() {
            startTime = 0;
            endTime = 0;
        }

        @Override
        protected void restoreValue(JSONObject data) {
            try {
                // JSONObject.getLong throws when a key is missing or not numeric. If "start"
                // fails, neither field changes; if "end" fails, start has already been updated.
                startTime = data.getLong("start");
                endTime = data.getLong("end");
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject buildJson() {
            JSONObject out = new JSONObject();
            try {
                out.put("start", startTime);
                out.put("end", endTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return out;
        }

        @Override
        public void collectParams(ParamSink out) {
            // Integer division truncates to whole seconds, so an end of 23:59:59.250 is sent as
            // 23:59:59. Both keys are written even when no range is set, with the value "0".
            out.put("conditions[search_start_time]", String.valueOf(startTime / 1000));
            out.put("conditions[search_end_time]", String.valueOf(endTime / 1000));
        }

        /**
         * Builds a new instance with copied fields, so changes to the copy do not touch this
         * option.
         */
        public DateRangeOption duplicate() {
            DateRangeOption option = new DateRangeOption();
            option.startTime = startTime;
            option.endTime = endTime;
            return option;
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_time;
    }

    @Override
    public int getCriteriaType() {
        return BaseCondition.ConditionCategory.activity.type;
    }

    public static class PresetTimeCondition extends OptionCriteriaBase {

        @Override
        public void initOptions() {
            allOptions = new ArrayList<>();
            allOptions.add(new BaseSelectCriteria.Option("1天", "1"));
            allOptions.add(new BaseSelectCriteria.Option("2天", "2"));
            allOptions.add(new BaseSelectCriteria.Option("7天", "7"));
        }

        // range runs from today's midnight to midnight the selected number of days later
        @Override
        public void collectParams(SearchCriteria.ParamSink out) {
            String value = null;
            // Only the first selected option is used, even if more are selected.
            List<BaseSelectCriteria.Option> values = getSelectedOptions();
            BaseSelectCriteria.Option option;
            if(values != null && values.size() > 0) {
                option = values.get(0);
            }else{
                option =null;
            }
            if(option != null) {
                Calendar calendar = Calendar.getInstance();
                // This set call leaves MILLISECOND at the current value. Dividing by 1000 below
                // drops those leftover milliseconds from the sent start time.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                value = String.valueOf(calendar.getTimeInMillis() / 1000);
                try {
                    // A non-numeric queryValue throws NumberFormatException, which the catch
                    // absorbs. In that case neither parameter is written, because both puts come
                    // after the parse.
                    int days = Integer.valueOf(option.queryValue);
                    // Calendar is lenient, so day overflow rolls into the next month; for example,
                    // day 30 of a 30-day month plus 2 becomes day 2 of the next month. Choosing
                    // "1天" gives today's midnight up to tomorrow's midnight, and "7天" gives seven
                    // full days.
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + days, 0, 0, 0);
                    out.put("conditions[search_start_time]", value);
                    out.put("conditions[search_end_time]", String.valueOf(calendar.getTimeInMillis() / 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String getParamKey() {
            // This class's own collectParams writes the two time keys directly and never uses this
            // empty key.
            return "";
        }

    }
}
