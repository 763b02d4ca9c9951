/*
 * LinearLayout whose touches can be swallowed by a TouchInterceptor it is given. While that
 * interceptor asks to intercept, dispatchTouchEvent returns true and passes nothing on.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptorLinearLayout extends LinearLayout implements InterceptableView {

    private TouchInterceptor interceptor;

    public InterceptorLinearLayout(Context context) {
        super(context);
    }

    public InterceptorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The || short-circuits, so when the interceptor intercepts, super.dispatchTouchEvent
        // never runs and no child sees the event; with no interceptor set, dispatch is normal.
        return (interceptor != null && interceptor.shouldIntercept()) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void setInterceptableView(TouchInterceptor interceptor) {
        // Passing null turns interception off.
        this.interceptor = interceptor;
    }
}
