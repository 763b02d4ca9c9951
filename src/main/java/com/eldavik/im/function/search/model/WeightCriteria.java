/*
 * Weight range filter: a RangeCriteria with default bounds of 35 to 230 kg, sent under
 * conditions[weight_range][]. Level 2 access and its weight in the completeness score come from
 * the search config, and it is offered only to users whose own weight is recorded.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.RangeCriteria;

public class WeightCriteria extends RangeCriteria {
    /**
     * The defaults are set first and the current bounds are copied from them, so a new filter
     * starts at 35 to 230.
     */
    public WeightCriteria() {
        defaultRight = 230;
        right = defaultRight;
        defaultLeft = 35;
        left = defaultLeft;
        unit = "kg";
    }

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_weight);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().weight.level2;
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().weight;
    }

    @Override
    public String getName() {
        return "conditions[weight_range][]";
    }

    /**
     * Offered only when the current user's weight is non-zero.
     */
    @Override
    public boolean isAvailable() {
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getWeight() != 0;
    }
}
