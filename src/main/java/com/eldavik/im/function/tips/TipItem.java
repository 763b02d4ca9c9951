/*
 * Contract for a tip identified by a TipKey with a switchable enabled state.
 */
package com.eldavik.im.function.tips;

public interface TipItem {
    TipKey getKey();
    boolean isEnabled();
    void setEnabled(boolean enabled);
}
