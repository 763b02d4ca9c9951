/*
 * Maps each criteria type to the dinner-search layout and view holder used to edit it, inflating
 * the layout from the factory's Context.
 */
package com.eldavik.im.function.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.RuguTestCriteria;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;
import com.eldavik.im.function.search.model.criteria.CountCriteria;
import com.eldavik.im.function.search.model.criteria.RangeCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.model.criteria.ToggleCriteria;
import com.eldavik.im.function.search.view.viewholder.CriteriaViewHolder;
import com.eldavik.im.function.search.view.viewholder.DimensionViewHolder;
import com.eldavik.im.function.search.view.viewholder.DistanceViewHolder;
import com.eldavik.im.function.search.view.viewholder.GridSelectViewHolder;
import com.eldavik.im.function.search.view.viewholder.SelectBarViewHolder;
import com.eldavik.im.function.search.view.viewholder.SelectValueViewHolder;
import com.eldavik.im.function.search.view.viewholder.TagViewHolder2;

/**
 * 创建Criteria的View
 */

public class DinnerCriteriaViewFactory extends CriteriaViewFactory {
    public DinnerCriteriaViewFactory(Context context) {
        super(context);
    }

    /**
     * Checks run top to bottom and the first matching type wins, so a criteria that extends more
     * than one of these types gets the earliest holder. Returns null for a null criteria or any
     * unmatched type, so callers must handle null.
     */
    @Override
    public CriteriaViewHolder createViewHolder(SearchCriteria criteria) {
        CriteriaViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (criteria instanceof BaseSelectCriteria) {
            // Inflated with no parent, so the view comes back unattached and its root layout
            // parameters are not applied.
            View view = inflater.inflate(R.layout.dinner_search_criteria_select, null);
            holder = new GridSelectViewHolder(view);
        } else if (criteria instanceof RangeCriteria) {
            View view = inflater.inflate(R.layout.dinner_search_criteria_double_point, null);
            holder = new SelectBarViewHolder(view);
        } else if (criteria instanceof RuguTestCriteria) {
            View view = inflater.inflate(R.layout.dinner_search_criteria_rugu_test, null);
            holder = new DimensionViewHolder(view);
        } else if (criteria instanceof CountCriteria) {
            View view = inflater.inflate(R.layout.dinner_search_criteria_single_range, null);
            holder = new DistanceViewHolder(view);
        } else if (criteria instanceof ToggleCriteria) {
            View view = inflater.inflate(R.layout.dinner_search_criteria_input_search, null);
            holder = new SelectValueViewHolder(view);
        } else if (criteria instanceof BaseSelectCriteria2) {
            View view = inflater.inflate(R.layout.dinner_search_criteria_search_add, null);
            holder = new TagViewHolder2(view);
        }

        return holder;
    }
}
