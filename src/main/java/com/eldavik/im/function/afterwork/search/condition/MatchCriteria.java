/*
 * Builds the match-rate condition from four fixed thresholds and a custom count, both sending
 * conditions[view_fitness], and groups it in the people category. The custom option's label, which
 * is also its selected value, is the count with a percent sign. It has a leading '>' except at 0
 * or 100.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.search.model.criteria.CountCriteria;

import java.util.ArrayList;
import java.util.List;

public class MatchCriteria extends BaseCondition {
    public MatchCriteria() {
        super();
        options.add(new MatchOptions());
        options.add(new CustomMatchOption());
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_match;
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.people.type;
    }

    public static class MatchOptions extends OptionCriteriaBase {
        @Override
        public void initOptions() {
            allOptions = new ArrayList<>();
            // Labels show '>' while the value sent is the bare number; for example, '>75%' sends
            // 75.
            allOptions.add(new Option(">70%", "70"));
            allOptions.add(new Option(">75%", "75"));
            allOptions.add(new Option(">80%", "80"));
            allOptions.add(new Option(">85%", "85"));
        }

        @Override
        public String getParamKey() {
            return "conditions[view_fitness]";
        }
    }

    public static class CustomMatchOption extends CountCriteria {
        @Override
        public String getKey() {
            return "conditions[view_fitness]";
        }

        @Override
        public int getDefaultCount() {
            return 100;
        }

        @Override
        public String getSuffix() {
            return "%";
        }

        @Override
        public int getCriteriaType() {
            return 0;
        }

        @Override
        protected boolean isLevel2Enabled() {
            return false;
        }

        @Override
        public String getLabel(Context context) {
            StringBuilder sb = new StringBuilder();

            // Example: count 80 gives '>80%'. Count 100, the default, gives '100%', and count 0
            // gives '0%'.
            if (getCount() != getDefaultCount() && getCount() != 0) {
                sb.append(">");
            }

            sb.append(getCount()).append("%");

            return sb.toString();
        }

        @Override
        public String getTitle(Context context) {
            return "自定义";
        }

        @Override
        public List<String> getSelectedValues() {
            List<String> titles = new ArrayList<>();
            // No Context is passed to this method, so the application instance is used to build
            // the same text as getLabel.
            titles.add(getLabel(RooGooApplication.getInstance2()));
            return titles;
        }
    }
}
