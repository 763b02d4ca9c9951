/*
 * Base for factories that turn a SearchCriteria into a CriteriaViewHolder, keeping the Context
 * that subclasses inflate their layouts with.
 */
package com.eldavik.im.function.search.view;

import android.content.Context;

import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.viewholder.CriteriaViewHolder;

/**
 * 创建Criteria的View
 */

public abstract class CriteriaViewFactory {
    protected Context context;
    public CriteriaViewFactory(Context context) {
        this.context = context;
    }

    public abstract CriteriaViewHolder createViewHolder(SearchCriteria criteria);
}
