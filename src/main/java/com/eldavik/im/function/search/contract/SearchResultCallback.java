package com.eldavik.im.function.search.contract;

import com.eldavik.im.function.search.model.SearchCriteriaRecorder;

/**
 * 每次查询的监听回调
 */
public interface SearchResultCallback {
    /**
     * 返回搜索结果
     * @param result 搜索回来的结果
     */
    void onSearchResult(SearchCriteriaRecorder result);
}
