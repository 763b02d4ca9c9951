/*
 * Callback that receives the throwable when an operation fails.
 */
package com.eldavik.im.base.callback;

public interface ErrorCallback {
    void onError(Throwable e);
}
