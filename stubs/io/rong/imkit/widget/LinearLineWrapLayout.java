// Stand-in for the chat UI kit's io.rong.imkit.widget.LinearLineWrapLayout (the kit is not served).
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A layout that places its children in a line and wraps to the next line when one is full. */
public class LinearLineWrapLayout extends TagLayout {

    public LinearLineWrapLayout(Context context) {
        super(context);
    }

    public LinearLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
