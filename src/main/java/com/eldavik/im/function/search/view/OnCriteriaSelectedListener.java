package com.eldavik.im.function.search.view;

import com.eldavik.im.function.search.model.criteria.SearchCriteria;

/**
 * Criteria 选择监听器
 */

public interface OnCriteriaSelectedListener {
    /**
     * 当Criteria选择改变
     */
    void onCriteriaSelected(SearchCriteria criteria);
}
