/*
 * Provides a popup window for timeline filters whose body is a linear layout that callers fill
 * through addContent, each view appended after the ones before it.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.eldavik.im.R;

public class TimelineFilterPopup extends PopupWindow {

    private View contentView;
    private LinearLayout contentLayout;

    public TimelineFilterPopup(Context context) {
        super(context);

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_timline_filter_popup_window, null);
        setContentView(contentView);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);

        // An empty drawable gives the window a background, which PopupWindow needs on older
        // platform versions for a touch outside to dismiss it.
        BitmapDrawable dw = new BitmapDrawable();
        setBackgroundDrawable(dw);
        // 设置外部点击监听
        this.setOutsideTouchable(true);
    }

    public void addContent(View contentView) {
        contentLayout.addView(contentView);
    }

}
