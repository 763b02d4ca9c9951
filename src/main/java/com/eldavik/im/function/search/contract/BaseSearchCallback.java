package com.eldavik.im.function.search.contract;

/**
 * 搜索的监听回调接口
 */
public interface BaseSearchCallback extends SearchResultCallback {
}
