/*
 * Callback that receives the new on or off state of a switch.
 */
package com.eldavik.im.function.compat;

/**
 * 开关状态的回调
 */
public interface ToggleCallback {

    void onToggled(boolean positive);

}
