/*
 * Builds the city condition for the after-work search from two alternatives: a single-select list
 * of ten fixed cities and a free city option that reuses hometown handling. Both send their value
 * under the same conditions[city] key, so whichever one is active yields a single city filter. The
 * condition is grouped under the activity category.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.search.model.HometownCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;

public class CityCriteria extends BaseCondition {
    public CityCriteria() {
        super();
        options.add(new CityOptions());
        options.add(new OtherCityOption());
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.activity.type;
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_city;
    }

    /**
     * This is the alternative to the fixed list, shown under a literal label. It keeps the
     * hometown criteria's state but narrows both the location text and the query to the city
     * alone.
     */
    public static class OtherCityOption extends HometownCriteria {
        @Override
        public String getTitle(Context context) {
            return "其他";
        }

        /**
         * Leaves out any other location parts, so the text is just the city, or empty when city is
         * null or empty.
         */
        @Override
        protected String joinLocation() {
            StringBuilder sb = new StringBuilder("");

            if (!StringUtils.isEmpty(city)) {
                sb.append(city);
            }

            return sb.toString();
        }

        @Override
        public void collectParams(SearchCriteria.ParamSink sink) {
            sink.put("conditions[city]", city);
        }
    }

    private static class CityOptions extends OptionCriteriaBase {
        @Override
        public void initOptions() {
            // Each Option pairs a shown name with a query value. Here both are the same city text,
            // so the value sent equals the label.
            allOptions = new ArrayList<>();
            allOptions.add(new Option("北京", "北京"));
            allOptions.add(new Option("上海", "上海"));
            allOptions.add(new Option("广州", "广州"));
            allOptions.add(new Option("深圳", "深圳"));
            allOptions.add(new Option("成都", "成都"));
            allOptions.add(new Option("武汉", "武汉"));
            allOptions.add(new Option("重庆", "重庆"));
            allOptions.add(new Option("杭州", "杭州"));
            allOptions.add(new Option("西安", "西安"));
            allOptions.add(new Option("郑州", "郑州"));
        }

        @Override
        public String getParamKey() {
            return "conditions[city]";
        }
    }
}
