package com.eldavik.im.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavik.im.R;

/**
 * Reserves dividerHeight below every item and paints the divider over that gap, inset by
 * horizontalMargin at both ends.
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private float dividerHeight;

    private Paint dividerPaint; // 分隔线画笔

    private float horizontalMargin; // 分割线两端的 margin 值

    public DividerItemDecoration2(float horizontalMargin, Context context) {
        this.horizontalMargin = horizontalMargin;

        dividerHeight = context.getResources().getDimension(R.dimen.divider_height);

        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.divider_color));
    }

    // 每个 item 下面预留出来分割线的空间
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 设置预留出来的位置
        outRect.set(0, 0, 0, (int) dividerHeight);
    }

    // 在每个 item 下面 canvas 预留出来的位置绘制分割线
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) { return; }
        int childCount = parent.getChildCount();

        int bottom;
        int top;

        // Stops one short of childCount, so the last attached child gets no line, though
        // getItemOffsets still reserves space under it.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 分割线的 top
            top = child.getBottom() + params.bottomMargin;
            // 分割线的 bottom
            bottom = (int) (top + dividerHeight);

            // With a width of 1080 and a margin of 32, the line spans x 32 to 1048.
            c.drawRect(horizontalMargin, top, parent.getWidth() - horizontalMargin, bottom, dividerPaint);
        }
    }
}
