/*
 * A height range in centimetres built on RangeCriteria, which starts at the default span of 145 to
 * 200 and is sent under conditions[height_range][]. The title, level-2 flag and weight come from
 * resources and the shared search config. The criterion is offered only when the current user's
 * height is nonzero.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.RangeCriteria;

/**
 * 身高
 */
public class HeightCriteria extends RangeCriteria {

    public HeightCriteria() {
        // Each bound is set to its default, so a new criterion starts at the full default span;
        // the left bound must stay below the right one for the range to make sense.
        defaultRight = 200;
        right = 200;
        defaultLeft = 145;
        left = 145;
        unit = "cm";
    }

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_height);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().height.level2;
    }

    @Override
    public String getName() {
        return "conditions[height_range][]";
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().height;
    }

    @Override
    public boolean isAvailable() {
        // A height of 0 counts as not set and hides the criterion.
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getHeight() != 0;
    }
}
