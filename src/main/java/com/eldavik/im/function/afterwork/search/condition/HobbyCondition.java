/*
 * Builds a people-category condition from four hobby options, each a CountCriteria holding a match
 * percentage that defaults to 100. The condition's selection state, selected values and summary
 * all come from whichever option getSelectedOption returns. setParent hands the limit handler to
 * every option rather than keeping it on the condition.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.search.model.criteria.CountCriteria;
import com.eldavik.im.function.search.model.criteria.CriteriaLimitHandler;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

public class HobbyCondition extends BaseCondition{

    public HobbyCondition() {
        options.add(new HobbyOption("conditions[food_fitness]", "美食", "eating"));
        options.add(new HobbyOption("conditions[movie_fitness]", "观影", "movie"));
        options.add(new HobbyOption("conditions[sport_fitness]", "运动", "sport"));
        options.add(new HobbyOption("conditions[board_game_fitness]", "桌游", "board_game"));
    }

    /**
     * One hobby's match threshold. `key` is the request parameter name, `label` is the shown
     * title, and `value` is returned only through getValue.
     */
    public static class HobbyOption extends CountCriteria {
        private String key;
        private String label;
        private String value;
        @Override
        protected boolean isLevel2Enabled() {
            return false;
        }

        public HobbyOption(String key, String label, String value) {
            this.key = key;
            this.label = label;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String getLabel(Context context) {
            StringBuilder sb = new StringBuilder();
            // The ">" prefix appears only when the count is neither the default 100 nor 0. For
            // example, 80 gives ">80%", 100 gives "100%", and 0 gives "0%".
            if (getCount() != getDefaultCount() && getCount() != 0) {
                sb.append(">");
            }
            sb.append(getCount()).append("%");
            return sb.toString();
        }

        @Override
        public String getSuffix() {
            return "%";
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public int getDefaultCount() {
            return 100;
        }

        @Override
        public int getCriteriaType() {
            return 0;
        }

        @Override
        public String getTitle(Context context) {
            return label;
        }

        @Override
        public List<String> getSelectedValues() {
            List<String> values = new ArrayList<>();
            // No context is passed in here, so the application instance supplies one. The single
            // string is the display title, "匹配度:", and then the label.
            values.add(getDisplayTitle(RooGooApplication.getInstance2()) +"匹配度:"+ getLabel(RooGooApplication.getInstance2()));
            return values;
        }
    }

    @Override
    public boolean hasSelection() {
        // Selection is decided by the selected option alone, not by the other three.
        return getSelectedOption().hasSelection();
    }

    @Override
    public List<String> getSelectedValues() {
        SearchCriteria option = getSelectedOption();
        // Returns null rather than an empty list when the selected option has nothing chosen.
        return option.hasSelection() ? option.getSelectedValues() : null;
    }

    @Override
    public String getSummary(Context context) {
        SearchCriteria option = getSelectedOption();
        // Uses the option's first selected value, which for a HobbyOption is its one
        // title-plus-percentage string. Otherwise it falls back to the display title followed by
        // "不限".
        if(option.hasSelection() && option.getSelectedValues() != null && option.getSelectedValues().size() > 0) {
            return option.getSelectedValues().get(0);
        }else {
            return getDisplayTitle(context) + "不限";
        }
    }

    @Override
    public void setParent(CriteriaLimitHandler parent) {
        // Each option receives the handler directly, so limit checks happen at the option level.
        for(SearchCriteria option: options) {
            option.setParent(parent);
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_special_match;
    }

    @Override
    public int getCriteriaType() {
        return BaseCondition.ConditionCategory.people.type;
    }
}
