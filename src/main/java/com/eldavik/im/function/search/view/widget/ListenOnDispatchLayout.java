/*
 * RelativeLayout that hands each touch event reaching it to an optional listener before normal
 * dispatch. The listener only observes: it returns nothing, and the result still comes from the
 * superclass, so children receive events as usual. The listener is called for every event routed
 * through this view, including those that end up at a child, since dispatchTouchEvent runs before
 * any interception or child delivery.
 */
package com.eldavik.im.function.search.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Super dumb implementation of a layout
 * which can dispatch the event that happens in it.
 */

public class ListenOnDispatchLayout extends RelativeLayout {

    private TouchEventListener listener;

    public ListenOnDispatchLayout(@NonNull Context context) {
        super(context);
    }

    public ListenOnDispatchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenOnDispatchLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ListenOnDispatchLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
            int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.onEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setListener(TouchEventListener listener) {
        // Holds a single listener; each call replaces the previous one, and passing null stops the
        // callbacks.
        this.listener = listener;
    }

    public interface TouchEventListener {
        void onEvent(MotionEvent ev);
    }
}
