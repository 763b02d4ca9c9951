/*
 * An implementer reports through canIntercept whether it is busy at the moment of the call.
 */
package com.eldavik.im.base.widget;

/**
 * A part of the screen that, while busy, takes all touches away from the container it sits in.
 */
public interface Interceptable {
	boolean canIntercept();
}
