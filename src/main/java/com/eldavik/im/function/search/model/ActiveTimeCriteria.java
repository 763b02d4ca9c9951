/*
 * Search criterion for how recently a user was active. It offers three choices, of which at most
 * one may be picked, and sends the chosen value under the online_time condition key.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;

import java.util.ArrayList;
import java.util.List;

public class ActiveTimeCriteria extends BaseSelectCriteria {

    /**
     * At most one option can be selected.
     */
    public ActiveTimeCriteria() {
        setSelectLimit(1);
    }

    @Override
    public int getCriteriaType() {
        // Type 1 places this criterion in the list that
        // SearchCriteriaRecorder.getCriteriaByGroup(1) returns.
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_active_time);
    }

    @Override
    public boolean isLevel2Enabled() {
        return false;
    }

    @Override
    public void initOptions() {
        Context context = RooGooApplication.getInstance2();
        // Labels come from the application context rather than a passed-in one; the values 1, 24
        // and 72 go with the hour, one-day and three-day labels.
        allOptions.add(new Option(context.getString(R.string.criteria_option_active_hour), String.valueOf(1)));
        allOptions.add(new Option(context.getString(R.string.criteria_option_active_day), String.valueOf(24)));
        allOptions.add(new Option(context.getString(R.string.criteria_option_active_three_day), String.valueOf(72)));
    }

    @Override
    public String getParamKey() {
        return "conditions[online_time]";
    }

    @Override
    public int getOptionsPerRow() {
        return 3;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> list = new ArrayList<String>();
        // Returns a single entry made of the active-time tag text followed by the string form of
        // the parent's selected-value list.
        list.add(RooGooApplication.getInstance2().getString(R.string.criteria_tag_active_time) + super.getSelectedValues());
        return list;
    }
}
