/*
 * Common contract for after-work criteria rows: bind a criterion, then expose the row's root view.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.view.View;

import com.eldavik.im.function.search.model.criteria.SearchCriteria;

/**
 * 每个View  Holder的通用接口
 */

public interface AfterWorkItemHolder {

    void bindModel(SearchCriteria item);

    View getItemView();
}
