/*
 * Read-only view of quick-talk status returned by QuickTalkManager.getState().
 */
package com.eldavik.im.core.quicktalk;

public interface QuickTalkState {
    boolean isEnabled();

    boolean isFaceStatus();

    boolean isFirstUse();

    long getCooldownRemaining();

    int getAvailableCount();

    int getMaxCount();
}
