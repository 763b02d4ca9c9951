package com.eldavik.im.base.widget;

/**
 * Says whether the touches of an InterceptableView are to be swallowed.
 */
public interface TouchInterceptor {
	boolean shouldIntercept();
}
