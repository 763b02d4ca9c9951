/*
 * Listener that is told a toggle's new on or off state.
 */
package com.eldavik.im.function.compat;

public interface ToggleListener {

    /** Toggle发生变化 */
    void onToggle(boolean positive);
}
