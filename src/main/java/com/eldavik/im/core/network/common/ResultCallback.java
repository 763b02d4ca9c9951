/*
 * Callback for the outcome of a request: the result on success, or a response and a throwable on
 * failure.
 */
package com.eldavik.im.core.network.common;

/**
 * 回调接口
 */
public interface ResultCallback<T> {
    void onSuccess(T response);

    // 请注意：该函数可能非主线程调用
    void onFailure(T response, Throwable throwable);
}
