/*
 * Maps a search criterion to the row holder that displays it, inflating the layout that matches
 * each criterion type. The checks run in order and the first matching instanceof wins, so a
 * criterion that fits several types gets the earliest holder in the chain. Every returned holder
 * comes with its own newly inflated view.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.function.afterwork.search.condition.GenderCriteria;
import com.eldavik.im.function.afterwork.search.condition.InterestCriteria;
import com.eldavik.im.function.afterwork.search.condition.TimeCondition;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;
import com.eldavik.im.function.search.model.criteria.CountCriteria;
import com.eldavik.im.function.search.model.criteria.RangeCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.model.criteria.ToggleCriteria;

/**
 * 根据条件类型创建对应的holder
 */

public class SearchViewHolderFactory {
    /**
     * Layouts are inflated with a null parent, so the root's layout_ attributes are ignored until
     * the caller adds the view to a container.
     */
    public AfterWorkItemHolder createViewHolder(Context context, SearchCriteria item) {
        // Every branch below either assigns viewHolder or throws, so the method never returns
        // null.
        AfterWorkItemHolder viewHolder = null;
        // BaseSelectCriteria is tested first, so any of its subclasses becomes a
        // ConditionSelectViewHolder even if it also matches a later type.
        if (item instanceof BaseSelectCriteria) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.edit_after_work_condition_select, null);
            viewHolder = new ConditionSelectViewHolder(itemView);
        } else if (item instanceof GenderCriteria.MalePercentOption) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_search_after_work_gender, null);
            viewHolder = new DistanceSeekViewHolder(itemView);
        } else if (item instanceof RangeCriteria) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_fast_search_double_point, null);
            viewHolder = new DoublePointViewHolder(itemView);
        } else if (item instanceof BaseSelectCriteria2) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_fast_search_search_add, null);
            viewHolder = new ValueAreaViewHolder(itemView);
        } else if (item instanceof CountCriteria) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_fast_search_single_range, null);
            viewHolder = new SingleRangeViewHolder(itemView);
        } else if (item instanceof ToggleCriteria) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_fast_search_input_search, null);
            viewHolder = new InputSearchViewHolder(itemView);
        } else if (item instanceof InterestCriteria.InterestSelection) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_after_work_edit_interest_condition, null);
            viewHolder = new InterestCriteriaView(itemView);
        } else if (item instanceof TimeCondition.DateRangeOption) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_after_work_time_search, null);
            viewHolder = new AfterWorkTimeViewHolder(itemView);
        } else {
            // An unlisted type throws a RuntimeException naming its class. A null item fails every
            // instanceof test and also lands here, where getClass throws NullPointerException
            // instead.
            throw new RuntimeException("不支持的类型" + item.getClass());
        }
        return viewHolder;
    }
}
