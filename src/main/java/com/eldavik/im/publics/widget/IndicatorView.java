/*
 * Shows a row of indicator views. populate inflates one copy of a given layout per item, and
 * setIndicatorSelected marks only the child at one position as selected, so the layout's selected
 * state can change how it looks.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 简单的指示器控件
 *
 */

public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置指示器数目和布局文件
     * @param itemCount 数目
     * @param layoutId 每一个指示器的布局文件
     */
    public void populate(int itemCount, @LayoutRes int layoutId) {
        // Clears old children so that calling populate again replaces the set instead of adding to
        // it.
        removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            // Inflated against this view without attaching, so the item's root layout attributes
            // give its params; addView then attaches it.
            View inflate = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            addView(inflate);
        }
    }

    /**
     * 选中某个位置上的指示器
     * @param selectedPos 选中的指示器的位置
     */
    public void setIndicatorSelected(int selectedPos){
        int childCount = getChildCount();
        for (int i =0 ; i < childCount; i++){
            // A position outside 0..childCount−1 leaves every child unselected.
            getChildAt(i).setSelected(i == selectedPos);
        }
    }
}
