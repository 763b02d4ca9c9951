/*
 * A RecyclerView that adds a spacing decoration and can swap itself with an empty view. An
 * observer on the current adapter calls refreshEmptyState on every data change, so exactly one of
 * this list or the empty view is visible. Before each measure and draw, syncDecoration copies the
 * layout manager's orientation and span count into the decoration.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class BaseRecyclerView extends RecyclerView {

    private SpacingItemDecoration decoration;
    private View emptyView;
    /**
     * Every change callback re-checks the item count, so inserts, removals, moves and full
     * refreshes all update the empty state.
     */
    private AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            refreshEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            refreshEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            refreshEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            refreshEmptyState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            refreshEmptyState();
        }
    };

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The decoration is built from the same attributes and default style as the view itself.
        decoration = SpacingItemDecoration.create(context, attrs, defStyleAttr, 0);
        addItemDecoration(decoration);
    }

    public void setEmptyView(View view) {
        emptyView = view;
        // Applies the empty state at once, so a view set after the adapter still shows correctly.
        refreshEmptyState();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is removed from the old adapter first; otherwise that adapter would keep
        // toggling visibility after it is replaced.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(adapter);

        // Run before registering so the state matches the new adapter even if it never reports a
        // change; a null adapter counts as empty.
        refreshEmptyState();

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    private void refreshEmptyState() {
        if (emptyView != null) {
            // The list is treated as empty when there is no adapter or it has 0 items; with no
            // empty view set, visibility is left alone.
            boolean emptyState = getAdapter() == null || getAdapter().getItemCount() <= 0;
            emptyView.setVisibility(emptyState ? View.VISIBLE : View.GONE);
            setVisibility(emptyState ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        syncDecoration();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Syncing here and before drawing picks up a layout manager whose orientation or span
        // count changed after it was set.
        syncDecoration();
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        syncDecoration();
        super.dispatchDraw(canvas);
    }

    private void syncDecoration() {
        LayoutManager layoutManager = getLayoutManager();
        if (decoration != null) {
            // GridLayoutManager extends LinearLayoutManager, so a grid gets both its orientation
            // and its span count.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                decoration.setOrientation(lm.getOrientation());
            }

            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager glm = (GridLayoutManager) layoutManager;
                decoration.setSpanCount(glm.getSpanCount());
            }
        }
    }
}
