/*
 * A ViewGroup that places none of its children: onLayout has an empty body and measuring is
 * inherited, so this class gives its children no positions.
 */
package com.eldavik.im.function.info.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TextMoveLayout extends ViewGroup {

    public TextMoveLayout(Context context) {
        super(context);
    }

    public TextMoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }


}
