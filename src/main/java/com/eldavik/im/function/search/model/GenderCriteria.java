/*
 * A two-option gender select, male then female, where each option's value is the Gender enum's
 * numeric value as text. The picks are sent under conditions[genders][], while the title and
 * level-2 flag come from resources and the limit config. Summaries, weight and availability are
 * not overridden here, so they come from BaseSelectCriteria.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;

/**
 * 性别
 */
public class GenderCriteria extends BaseSelectCriteria {

    @Override
    public void initOptions() {
        Context context = RooGooApplication.getInstance2();
        // Male is added first, so it shows before Female in the option list.
        allOptions.add(new Option(context.getString(R.string.criteria_option_male),
                String.valueOf(Gender.Male.getValue())));
        allOptions.add(new Option(context.getString(R.string.criteria_option_female),
                String.valueOf(Gender.Female.getValue())));
    }

    @Override
    public String getParamKey() {
        return "conditions[genders][]";
    }

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_gender);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().gender.level2;
    }
}
