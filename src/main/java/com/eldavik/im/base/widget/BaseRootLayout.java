/*
 * A DrawerLayout that records the top system-window inset as the status-bar height while insets
 * are being dispatched. getStatusBarHeight returns the last recorded value and stays 0 until
 * insets arrive or before API 21.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.WindowInsets;

import com.eldavik.im.base.log.Logger;

/**
 * DrawerLayout
 */

public class BaseRootLayout extends DrawerLayout {

    private int statusBarHeight = 0;

    public BaseRootLayout(Context context) {
        super(context);
    }

    public BaseRootLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRootLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Read before passing the insets on, so the value is already set when children handle
            // them; null insets reset it to 0.
            statusBarHeight = insets != null ? insets.getSystemWindowInsetTop() : 0;
        }

        return super.dispatchApplyWindowInsets(insets);
    }

    /**
     * Returns 0 until insets have been dispatched at least once.
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    @Override
    public void setChildInsets(Object insets, boolean drawStatusBarBackground) {
        // Logs the insets and status-bar flag after DrawerLayout has applied them.
        super.setChildInsets(insets, drawStatusBarBackground);
        Logger.info("RootLayout", "setChildInsets " + insets + ", " + drawStatusBarBackground);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }
}
