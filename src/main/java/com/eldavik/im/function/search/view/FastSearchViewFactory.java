/*
 * Maps each criteria type to a fast-search item layout and view holder, giving every holder the
 * FastSearch card type. It covers the same types as the dinner factory, in the same order, plus
 * LocationCriteria, and returns null when nothing matches.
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
import com.eldavik.im.function.search.model.options.LocationCriteria;
import com.eldavik.im.function.search.view.viewholder.CriteriaViewHolder;
import com.eldavik.im.function.search.view.viewholder.DimensionViewHolder;
import com.eldavik.im.function.search.view.viewholder.DistanceViewHolder;
import com.eldavik.im.function.search.view.viewholder.GridSelectViewHolder;
import com.eldavik.im.function.search.view.viewholder.LocationCriteriaViewHolder;
import com.eldavik.im.function.search.view.viewholder.SelectBarViewHolder;
import com.eldavik.im.function.search.view.viewholder.SelectValueViewHolder;
import com.eldavik.im.function.search.view.viewholder.TagViewHolder2;

/**
 * 创建Criteria的View
 */

public class FastSearchViewFactory extends CriteriaViewFactory {
    public FastSearchViewFactory(Context context) {
        super(context);
    }

    /**
     * The instanceof chain is ordered and the first match wins, so a criteria extending several of
     * these types gets the earliest holder. A null criteria or an unlisted type falls through and
     * yields null.
     */
    @Override
    public CriteriaViewHolder createViewHolder(SearchCriteria criteria) {
        CriteriaViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (criteria instanceof BaseSelectCriteria) {
            // Inflated with no parent, so the item view is unattached and its root layout
            // parameters are not applied until a caller adds it with its own.
            View view = inflater.inflate(R.layout.item_fast_search_select, null);
            // Every holder here receives the FastSearch card type, unlike the dinner factory,
            // which uses the one-argument constructors.
            holder = new GridSelectViewHolder(view, CriteriaViewHolder.CardType.FastSearch);
        } else if (criteria instanceof RangeCriteria) {
            View view = inflater.inflate(R.layout.item_fast_search_double_point, null);
            holder = new SelectBarViewHolder(view, CriteriaViewHolder.CardType.FastSearch);
        } else if (criteria instanceof RuguTestCriteria) {
            View view = inflater.inflate(R.layout.item_fast_search_rugu_tes, null);
            holder = new DimensionViewHolder(view, CriteriaViewHolder.CardType.FastSearch);
        } else if (criteria instanceof CountCriteria) {
            View view = inflater.inflate(R.layout.item_fast_search_single_range, null);
            holder = new DistanceViewHolder(view, CriteriaViewHolder.CardType.FastSearch);
        } else if (criteria instanceof ToggleCriteria) {
            View view = inflater.inflate(R.layout.item_fast_search_input_search, null);
            holder = new SelectValueViewHolder(view, CriteriaViewHolder.CardType.FastSearch);
        } else if (criteria instanceof BaseSelectCriteria2) {
            View view = inflater.inflate(R.layout.item_fast_search_search_add, null);
            holder = new TagViewHolder2(view, CriteriaViewHolder.CardType.FastSearch);
        } else if (criteria instanceof LocationCriteria) {
            View view = inflater.inflate(R.layout.item_fast_search_location, null);
            holder = new LocationCriteriaViewHolder(view, CriteriaViewHolder.CardType.FastSearch);
        }

        return holder;
    }
}
