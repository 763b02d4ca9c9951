/*
 * Search criterion for sexual orientation with three fixed options. It is available only when the
 * current user has a non-zero orientation. Its weight and level-2 flag are read from the search
 * configuration.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;

import java.util.ArrayList;
import java.util.List;

public class SexOrientationCriteria extends BaseSelectCriteria {

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_sex_orientation);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().sex_orientation.level2;
    }

    @Override
    public void initOptions() {
        Context context = RooGooApplication.getInstance2();
        // The option values are 1, 3 and 2 in display order, so an option's position in the list
        // does not equal its value.
        allOptions.add(new Option(context.getString(R.string.criteria_option_sexual_hetero), String.valueOf(1)));
        allOptions.add(new Option(context.getString(R.string.criteria_option_sexual_double), String.valueOf(3)));
        allOptions.add(new Option(context.getString(R.string.criteria_option_sexual_homo), String.valueOf(2)));
    }

    @Override
    public String getParamKey() {
        return "conditions[sex_orientations][]";
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().sex_orientation;
    }

    @Override
    public boolean isAvailable() {
        // Unavailable when no user is signed in or the user's own orientation is 0.
        return UserManager.getInstance().getCurrentUser() != null
                && UserManager.getInstance().getCurrentUser().getSexOrientation() != 0;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> list;
        // Example: with two of the three options picked, the parent's list of values is returned;
        // with all three picked, a single "all" tag replaces them.
        if (getSelectedOptions().size() < allOptions.size()) {
            list = super.getSelectedValues();
        } else {
            list = new ArrayList<>(1);
            list.add(RooGooApplication.getInstance2().getString(R.string.criteria_tag_sex_orientation_all));
        }
        return list;
    }
}
