/*
 * A distance limit in kilometres built on CountCriteria, where the default count of 100 means no
 * limit. Counts below 100 are shown as "<Nkm" and sent under conditions[distance]. At the default
 * the criterion shows the unlimited text and adds nothing to the request params.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.CountCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * 距离
 */
public class DistanceCriteria extends CountCriteria {

    public DistanceCriteria() {
        // Starting at the default means a new criterion imposes no distance limit.
        count = getDefaultCount();
    }

    @Override
    public String getSuffix() {
        return "km";
    }

    @Override
    public int getDefaultCount() {
        return 100;
    }

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_distance);
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> list = new ArrayList<>(1);
        // For example, a count of 30 gives "<30km", while 100 or more gives the unlimited text.
        if (count < getDefaultCount()) {
            list.add("<" + count + getSuffix());
        } else {
            list.add(RooGooApplication.getInstance2().getString(R.string.criteria_unlimited));
        }
        return list;
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().distance.level2;
    }

    @Override
    public void collectParams(SearchCriteria.ParamSink paramSink) {
        // 不限距离时不提交该条件
        if (count != getDefaultCount()) {
            super.collectParams(paramSink);
        }
    }

    @Override
    public String getKey() {
        return "conditions[distance]";
    }

    @Override
    public String getSummary(Context context) {
        // Without a selection, or at 100 or more, the summary is the display title, a colon and
        // the unlimited text.
        if (hasSelection() && count < getDefaultCount()) {
            return String.format(context.getString(R.string.criteria_btn_distance), getCount());
        } else {
            return getDisplayTitle(context) + ":" + context.getString(R.string.criteria_unlimited);
        }
    }
}
