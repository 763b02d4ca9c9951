/*
 * Joins the completion and error callbacks into one callback type.
 */
package com.eldavik.im.base.callback;

public interface Callback2<T> extends CompletedCallback<T>, ErrorCallback {
}
