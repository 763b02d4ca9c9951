/*
 * Draws a horizontal divider below each visible RecyclerView child. The drawable comes either from
 * the theme's list divider attribute or from a given resource. When the adapter implements
 * DividerFilter, it is asked once per adapter position, and rows it rejects get no divider.
 */
package com.eldavik.im.function.info.hometown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Implemented by the adapter rather than passed in; onDraw finds it with an instanceof check
     * on the current adapter on every pass.
     */
    public interface DividerFilter {
        boolean shouldDivide(int position);
    }

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    protected final Drawable divider;

    public ListDividerDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // Recycling hands the TypedArray back for reuse; the drawable read from index 0 is already
        // held in divider.
        styledAttributes.recycle();
    }

    public ListDividerDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter instanceof DividerFilter) {
                int position = parent.getChildAdapterPosition(child);
                boolean shouldDivide = ((DividerFilter) adapter).shouldDivide(position);
                if (!shouldDivide) {
                    continue;
                }
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The horizontal extent is inset by both the parent's and the child's padding on each
            // side.
            final int left = parent.getPaddingLeft() + child.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight() - child.getPaddingRight();
            // The divider starts under the child's bottom edge plus its bottom margin and is as
            // tall as the drawable's intrinsic height. For example, bottom 200, bottomMargin 4 and
            // a 1px drawable give a divider from y 204 to 205.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
