/*
 * Pull-to-refresh layout whose content is a RecyclerView, allowing a pull only when the list shows
 * its first item at the top.
 */
package com.eldavik.im.publics.widget.ptr;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class PtrRecyclerView extends PtrBaseLayout {

    public PtrRecyclerView(Context context) {
        super(context);
    }

    public PtrRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return initViews(context, attrs);
    }

    @Override
    protected boolean isReadyForPull() {
        // Without a layout manager and an adapter no pull is allowed, and an empty adapter always
        // allows one. Otherwise item 0 must be laid out with its top at or below the list's top.
        if (refreshableView != null && ((RecyclerView) refreshableView).getLayoutManager() != null && ((RecyclerView) refreshableView).getAdapter() != null) {
            if (((RecyclerView) refreshableView).getAdapter().getItemCount() > 0) {
                View firstItem = ((RecyclerView) refreshableView).getLayoutManager().findViewByPosition(0);
                return firstItem != null && firstItem.getTop() >= 0;
            }
            return true;
        }
        return false;
    }

    protected RecyclerView initViews(Context context, AttributeSet attributeSet) {
        RecyclerView recyclerView = new RecyclerView(context, attributeSet);
        // The list is built from this layout's own attributes, so its id is reset to View.NO_ID
        // (-1) to leave any XML id on the outer layout alone.
        recyclerView.setId(-1);
        return recyclerView;
    }
}
