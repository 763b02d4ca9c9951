/*
 * Names a search result callback type that adds no members to BaseSearchCallback.
 */
package com.eldavik.im.function.search.contract;

public interface SearchCallbackWrapper extends BaseSearchCallback {
}
