/*
 * RelativeLayout that swallows every touch event while the registered Interceptable reports
 * canIntercept, and dispatches normally otherwise.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class IntercepatorRelativeLayout extends RelativeLayout implements InterceptableContainer {

	private Interceptable interceptor;

	public IntercepatorRelativeLayout(Context context) {
		super(context);
	}

	public IntercepatorRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IntercepatorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true marks the event consumed without passing it to children or to this view's
		// own handlers.
		if (interceptor != null && interceptor.canIntercept()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setInterceptableView(Interceptable v) {
		this.interceptor = v;
	}
}
