/*
 * ResultCallback that also receives the unparsed body text, which RetryRequest delivers before
 * parsing.
 */
package com.eldavik.im.core.network.common;

public interface RawResultCallback<T> extends ResultCallback<T> {
    void onRawResponse(String response);
}
