/*
 * Callback with one no-argument stop method, extended by Lifecycle.
 */
package com.eldavik.im.callback;

public interface StopCallback {
    void stop();
}
