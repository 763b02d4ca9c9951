/*
 * Combines the start and stop callbacks into one interface.
 */
package com.eldavik.im.lifecycle;

import com.eldavik.im.callback.StartCallback;
import com.eldavik.im.callback.StopCallback;

public interface Lifecycle extends StartCallback, StopCallback {
}
