/*
 * A LinearLayout that, on API 21 and later, returns window insets unchanged from its own listener.
 * Setting that listener replaces the view's own onApplyWindowInsets handling, so system-window
 * insets are not applied to this view.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class BaseContentView extends LinearLayout {
    public BaseContentView(Context context) {
        this(context, null);
    }

    public BaseContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The listener runs instead of the view's onApplyWindowInsets and returns the insets
            // without consuming them.
            setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    return insets;
                }
            });
        }
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }
}
