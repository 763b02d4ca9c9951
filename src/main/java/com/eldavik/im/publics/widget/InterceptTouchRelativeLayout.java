/*
 * RelativeLayout that can take a touch gesture away from its children, either always while a flag
 * is set or whenever a caller's listener returns true for an event seen during interception.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRelativeLayout extends RelativeLayout {

    private boolean needInterceptTouch = false;
    private OnTouchListener touchListener;

    public InterceptTouchRelativeLayout(Context context) {
        super(context);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedInterceptTouch(boolean isNeed) {
        this.needInterceptTouch = isNeed;
    }

    public void setOnInterceptTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag short-circuits, so the listener is not consulted while it is set. Once this
        // returns true, children get a cancel and the rest of the gesture goes to this layout's
        // onTouchEvent.
        if (needInterceptTouch || (touchListener != null && touchListener.onTouch(this, ev))) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
