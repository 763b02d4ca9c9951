/*
 * A FrameLayout that can swallow touch events before any child sees them. dispatchTouchEvent
 * returns true without normal dispatch when the needInterceptTouch flag is set, or when the
 * listener set by setOnInterceptTouchListener returns true. Otherwise events flow as usual.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptTouchFrameLayout extends FrameLayout {
    private boolean needInterceptTouch = false;
    private OnTouchListener touchListener;

    public InterceptTouchFrameLayout(Context context) {
        super(context);
    }

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedInterceptTouch(boolean interceptTouch) {
        this.needInterceptTouch = interceptTouch;
    }

    public void setOnInterceptTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Thanks to short-circuiting, the listener is consulted only while the flag is false. It
        // then sees every event, including those it lets through.
        if (needInterceptTouch || (touchListener != null && touchListener.onTouch(this, event)
        )) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
