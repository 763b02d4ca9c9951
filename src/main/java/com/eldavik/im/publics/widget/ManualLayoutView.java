/*
 * ViewGroup that never positions its children: onLayout is empty, so whoever adds a child must
 * call layout on it with explicit bounds, or the child stays unplaced.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 自定义布局的ViewGroup
 */
public class ManualLayoutView extends ViewGroup {
    public ManualLayoutView(Context context) {
        super(context);
    }

    public ManualLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 不进行自动布局
    }

}
