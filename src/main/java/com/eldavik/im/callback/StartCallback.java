/*
 * Callback with one no-argument start method, extended by Lifecycle.
 */
package com.eldavik.im.callback;

public interface StartCallback {
    void start();

}
