/*
 * Age range filter for search: a RangeCriteria whose bounds start at 18 and 50 and whose unit
 * label comes from the application's string resources. Selected values are sent under
 * conditions[age_range][], and whether it is usable at level 2 is read from the search limit
 * config on each call.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.RangeCriteria;

import java.util.List;

public class AgeCriteria extends RangeCriteria {

    /**
     * The defaults are set before the current bounds are copied from them, so a new filter starts
     * at its default range of 18 to 50.
     */
    public AgeCriteria() {
        defaultRight = 50;
        right = defaultRight;
        defaultLeft = 18;
        left = defaultLeft;
        unit = RooGooApplication.getInstance2().getString(R.string.criteria_unit_age);
    }

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_age);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().age.level2;
    }

    /**
     * Only delegates to RangeCriteria, so age values are shown the same way as any other range.
     */
    @Override
    public List<String> getSelectedValues() {
        return super.getSelectedValues();
    }

    @Override
    public String getName() {
        return "conditions[age_range][]";
    }
}
