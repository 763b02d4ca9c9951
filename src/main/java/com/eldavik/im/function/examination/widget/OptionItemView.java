/*
 * Wraps one answer option as a FrameLayout that holds a text label and an OptionDrawableView, and
 * passes the text and the line-drawing flag on to them.
 */
package com.eldavik.im.function.examination.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavik.im.R;

/**
 * 选项
 * 
 */
public class OptionItemView extends FrameLayout {

    OptionDrawableView circleView;
    TextView           textView;

    public OptionItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout.
        View mRootView = LayoutInflater.from(context).inflate(R.layout.layout_option_text_view, this);
        textView = (TextView) mRootView.findViewById(R.id.text);
        circleView = (OptionDrawableView) mRootView.findViewById(R.id.circle);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Only the drawable child reads this flag; the label is unaffected.
     */
    public void setIsDrawLine(boolean b) {
        circleView.setIsDrawLine(b);
    }

    public OptionDrawableView getOptionDrawableView() {
        return circleView;
    }
}
