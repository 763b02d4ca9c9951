/*
 * Callback that receives the result of an operation once it completes.
 */
package com.eldavik.im.base.callback;

public interface CompletedCallback<T> {
    void onCompleted(T t);
}
