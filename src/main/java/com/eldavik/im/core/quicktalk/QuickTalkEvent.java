package com.eldavik.im.core.quicktalk;

/**
 * Plain constants posted directly on the EventBus by the quick-talk manager.
 */
public enum QuickTalkEvent {
    /**
     * used to indicate that the cooldown data was refreshed
     */
    CooldownChanged,
    /**
     * used to indicate that whether quick-talk functionality is enabled/disabled
     */
    EnableStatusChanged,
    /**
     * used to indicate that the available count changed
     */
    CountChanged;
}
