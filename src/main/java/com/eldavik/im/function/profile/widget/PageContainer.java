/*
 * Contract for a paged container that exposes its current page index and accepts page-change
 * listeners.
 */
package com.eldavik.im.function.profile.widget;

public interface PageContainer {

    public static interface PageChangeListener {

        void onPageChanged(int pageIndex);
    }

    void setCurrentPageIndex(int idx);

    int getCurrentPageIndex();

    void addPageChangeListener(PageChangeListener l);


}
