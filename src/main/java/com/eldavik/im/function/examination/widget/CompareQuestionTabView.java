/*
 * A compound tab for the compare-question list. Each constructor inflates
 * layout_compare_question_tab into this FrameLayout, and setTitle and setCount then write into the
 * title and count TextViews of that inflated layout.
 */
package com.eldavik.im.function.examination.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavik.im.R;

/**
 * 比较试题列表tab
 */
public class CompareQuestionTabView extends FrameLayout {
    public CompareQuestionTabView(Context context) {
        super(context);
        init(context);
    }

    public CompareQuestionTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompareQuestionTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_compare_question_tab, this);
    }

    /**
     * The TextView is looked up on every call rather than cached; it exists from construction
     * because each constructor runs init.
     */
    public void setTitle(String text) {
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(text);
    }

    public void setCount(int count) {
        TextView tv = (TextView) findViewById(R.id.count);
        // The int goes through String.valueOf so setText receives text rather than treating the
        // number as a string resource id.
        tv.setText(String.valueOf(count));
    }
}
