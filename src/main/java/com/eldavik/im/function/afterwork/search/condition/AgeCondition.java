/*
 * Models the age filter as a choice between two alternatives: a preset age band, or a custom range
 * taken from AgeCriteria's left and right bounds. Whichever is selected writes the same minimum
 * and maximum average-age parameters.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.AgeCriteria;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * 把年龄抽象为类似父子类关系的存在
 */
public class AgeCondition extends BaseCondition {

    public AgeCondition() {
        // These positions are the selectedIndex values BaseCondition uses, so the preset bands are
        // 0 and the custom range is 1.
        options.add(new AgeOptions());
        options.add(new CustomAgeCondition());
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_age;
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.people.getValue();
    }


    public static class AgeOptions extends OptionCriteriaBase {
        @Override
        public void collectParams(SearchCriteria.ParamSink sink) {
            List<BaseSelectCriteria.Option> list = getSelectedOptions();
            if (list != null && list.size() > 0) {
                // A query value such as "24-30" splits into "24" and "30", which become the
                // minimum and maximum; only the first selected band is used.
                String[] values = list.get(0).queryValue.split("-");
                sink.put("conditions[min_average_age]", values[0]);
                sink.put("conditions[max_average_age]", values[1]);
            }
        }

        @Override
        public void initOptions() {
            allOptions = new ArrayList<>();
            allOptions.add(new BaseSelectCriteria.Option("18-23岁", "18-23"));
            allOptions.add(new BaseSelectCriteria.Option("24-30岁", "24-30"));
            allOptions.add(new BaseSelectCriteria.Option("31-36岁", "31-36"));
        }

        @Override
        public String getParamKey() {
            return null;
        }
    }

    public static class CustomAgeCondition extends AgeCriteria {


        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        @Override
        public SearchCriteria copyCriteria() {
            return copy();
        }

        /**
         * The cast requires AgeCriteria.copyCriteria to return an instance of this class; anything
         * else throws ClassCastException.
         */
        public CustomAgeCondition copy() {
            return (CustomAgeCondition) super.copyCriteria();
        }


        @Override
        public int getCriteriaType() {
            return 0;
        }

        @Override
        public String getTitle(Context context) {
            return context.getResources().getString(R.string.condition_tag_name_customer);
        }

        @Override
        public void collectParams(SearchCriteria.ParamSink sink) {
            // left and right are the custom bounds held by AgeCriteria, sent as their
            // String.valueOf text.
            sink.put("conditions[min_average_age]", String.valueOf(left));
            sink.put("conditions[max_average_age]", String.valueOf(right));
        }

        @Override
        public String getName() {
            return null;
        }
    }
}
