package com.eldavik.im.function.search.model.criteria;

import android.content.Context;

/**
 * Handles the limits of search criteria.
 */
public interface CriteriaLimitHandler {
    /**
     * Returns true when the criteria may be used.
     */
    boolean isLimitExceeded(SearchCriteria criteria);

    /**
     * Shown when a criteria cannot be used.
     */
    void showLimitDialog(Context context, SearchCriteria criteria);
}
