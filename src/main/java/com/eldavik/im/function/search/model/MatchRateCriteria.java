/*
 * Filters by match rate as a percent range inherited from RangeCriteria, defaulting to the full
 * span 0 to 100. The summary text shows one of three forms: a single value, an "unlimited" label
 * for the full default span, or the range with a percent sign. collectParams sends both ends as
 * fractions of 1.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.RangeCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * 配对度
 */
public class MatchRateCriteria extends RangeCriteria {

    public MatchRateCriteria() {
        super();
        // left and right start at the defaults, so an untouched filter is summarised as unlimited.
        defaultRight = 100;
        defaultLeft = 0;
        left = defaultLeft;
        right = defaultRight;
        unit = "%";
    }

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_match_rate);
    }

    @Override
    public boolean isLevel2Enabled() {
        // If the limit config has no fitness entry, level 2 counts as off.
        return SearchConfigManager.getInstance().getLimitConfig().fitness != null ?
                SearchConfigManager.getInstance().getLimitConfig().fitness.level2 : false;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> result = new ArrayList<>(1);
        StringBuilder builder = new StringBuilder();
        if (isSingleValue()) {
            builder.append(left).append(unit);
        } else {
            // Example: left 20 and right 80 give "20-80%", while 0 and 100 give the unlimited
            // text.
            if (right == defaultRight && left == defaultLeft) {
                builder.append(RooGooApplication.getInstance2().getString(R.string.criteria_unlimited));
            } else {
                builder.append(left).append("-").append(right).append(unit);
            }
        }
        result.add(builder.toString());
        return result;
    }

    @Override
    public boolean isRightOpen() {
        return false;
    }

    @Override
    public String getName() {
        return "conditions[match_rate_range][]";
    }

    @Override
    public void collectParams(SearchCriteria.ParamSink sink) {
        if (hasSelection()) {
            // sent as fractions of 1
            float leftRatio = left / 100F;
            float rightRatio = right / 100F;
            sink.put(getName(), String.valueOf(leftRatio));
            // Both ends go under the same name, left first, so 20 and 80 are sent as "0.2" and
            // then "0.8".
            sink.put(getName(), String.valueOf(rightRatio));
        }
    }
}
