/*
 * The layout is given the TouchInterceptor it consults through setInterceptableView.
 */
package com.eldavik.im.base.widget;

/**
 * A layout that swallows touches while its TouchInterceptor says so.
 */
public interface InterceptableView {
	void setInterceptableView(TouchInterceptor interceptor);
}
