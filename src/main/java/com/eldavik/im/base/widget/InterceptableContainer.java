/*
 * The container is told which Interceptable to consult through setInterceptableView.
 */
package com.eldavik.im.base.widget;

/**
 * A layout that drops touches while its Interceptable says so.
 */
public interface InterceptableContainer {
	void setInterceptableView(Interceptable v);
}
