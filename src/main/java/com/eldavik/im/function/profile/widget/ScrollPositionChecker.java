package com.eldavik.im.function.profile.widget;

/**
 * Queries a page's scroll position on behalf of a PageContainer.
 */
public interface ScrollPositionChecker {
    boolean isAtTop(PageContainer pageContainer);

    boolean canScrollDown(PageContainer pageContainer);
}
