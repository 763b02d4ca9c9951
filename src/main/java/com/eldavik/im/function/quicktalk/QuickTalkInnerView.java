/*
 * Plain RelativeLayout with no added behaviour. The shorter constructors chain to the
 * three-argument one, passing null attributes and a zero default style attribute.
 */
package com.eldavik.im.function.quicktalk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class QuickTalkInnerView extends RelativeLayout {
    public QuickTalkInnerView(Context context) {
        this(context, null);
    }

    public QuickTalkInnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickTalkInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
