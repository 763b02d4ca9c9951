/*
 * Builds the gender-ratio condition from two alternatives, both of which write the
 * min_male_percent and max_male_percent parameters. One is a two-choice list that maps to fixed
 * ranges; the other is a custom count. The custom option stores one count from 0 to 100 that
 * stands for the male percentage. Counts of 50 or more are read as a male-majority bound and lower
 * counts as a female-majority bound, and the label, selected values and params are all derived
 * from that one number.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.CountCriteria;

import java.util.ArrayList;
import java.util.List;

public class GenderCriteria extends BaseCondition {
    public GenderCriteria() {
        super();
        options.add(new GenderOptions());
        options.add(new MalePercentOption());
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_gender;
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.people.type;
    }


    /**
     * This is a non-static inner class, so each instance is tied to the GenderCriteria that
     * created it.
     */
    public class MalePercentOption extends CountCriteria {
        @Override
        protected boolean isLevel2Enabled() {
            return false;
        }

        @Override
        public int getCriteriaType() {
            return 0;
        }

        @Override
        public String getTitle(Context context) {
            return context.getResources().getString(R.string.want_to_do_tag_custom);
        }

        @Override
        public String getLabel(Context context) {
            StringBuilder sb = new StringBuilder();
            int percent;

            // Example: count 70 gives 男生>70%. Count 30 gives 女生>70%, because 100 - 30 = 70. Count
            // 100 gives 男生100% with no '>'.
            if (isMale()) {
                sb.append("男生");
                percent = getCount();
            } else {
                sb.append("女生");
                percent = getDefaultCount() - getCount();
            }

            // The '>' is left off at the two ends, 0 and 100, where the share is exact rather than
            // a lower bound.
            if (percent != 0 && percent != getDefaultCount()) {
                sb.append(">");
            }

            sb.append(percent).append("%");

            return sb.toString();
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public int getDefaultCount() {
            return 100;
        }

        /**
         * A count of exactly 50 counts as male, so an even split lands on the male side.
         */
        public boolean isMale() {
            return getCount() >= 50;
        }

        @Override
        public boolean hasSelection() {
            return (getCount() >= 0 && getCount() <= 100);
        }

        @Override
        public void collectParams(ParamSink sink) {
            // Example: count 70 sends min 70 and max 100; count 30 sends min 0 and max 30.
            if (isMale()) {
                sink.put("conditions[min_male_percent]", String.valueOf(getCount()));
                sink.put("conditions[max_male_percent]", "100");
            } else {
                sink.put("conditions[min_male_percent]", "0");
                sink.put("conditions[max_male_percent]", String.valueOf(getCount()));
            }
        }

        @Override
        public String getSuffix() {
            return "%";
        }

        @Override
        public List<String> getSelectedValues() {
            String title = isMale() ? "男生多" : "女生多";
            List<String> titles = new ArrayList<>();
            titles.add(title);
            return titles;
        }

        @Override
        public void reset() {
            setCount(100);
        }
    }

    public static class GenderOptions extends OptionCriteriaBase {
        @Override
        public String getParamKey() {
            return null;
        }

        @Override
        public String getTitle(Context context) {
            return context.getResources().getString(R.string.after_work_hot_options_tag);
        }

        @Override
        public void initOptions() {
            allOptions = new ArrayList<>();
            allOptions.add(new Option("男生多", "male"));
            allOptions.add(new Option("女生多", "female"));
        }

        @Override
        public void collectParams(ParamSink sink) {
            // Index 0 is the male-majority choice and index 1 the female one; with neither
            // selected, nothing is sent. Both fixed ranges include 50.
            if (isOptionSelected(0)) {
                sink.put("conditions[min_male_percent]", "50");
                sink.put("conditions[max_male_percent]", "100");
            } else if (isOptionSelected(1)) {
                sink.put("conditions[min_male_percent]", "0");
                sink.put("conditions[max_male_percent]", "50");
            }
        }
    }
}
