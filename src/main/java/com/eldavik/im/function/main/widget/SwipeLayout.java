/*
 * Lays out two children side by side: the content child across the row and the back child just
 * beyond its right edge. Children are taken by XML order once inflation finishes, and their
 * measured widths are stored in public fields on every layout.
 */
package com.eldavik.im.function.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 滑动组件
 */
public class SwipeLayout extends RelativeLayout {

    public View contentView;
    public View backView;
    public int contentWidth;
    public int backWidth;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        super.onLayout(isChanged, l, t, r, b);
        int height=contentView!=null?contentView.getMeasuredHeight():0;
        if (contentView!=null){
            contentWidth=contentView.getMeasuredWidth();
            contentView.layout(l,0,r,height);
        }
        if (backView!=null){
            backWidth=backView.getMeasuredWidth();
            backView.layout(r,0,r+backWidth,height);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML order matters: the first child becomes backView and the second contentView.
        // getChildAt returns null for a missing index, and onLayout skips null children.
        backView=getChildAt(0);
        contentView=getChildAt(1);
    }
}
