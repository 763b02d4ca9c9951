/*
 * Gives every item in a RecyclerView the same fixed insets on all four sides, whatever its
 * position.
 */
package com.eldavik.im.publics.widget.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int top;
    private int bottom;

    /**
     * Arguments come in left, top, right, bottom order, as with Rect.
     */
    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = top;
        outRect.left = left;
        outRect.bottom = bottom;
        outRect.right = right;
    }
}
