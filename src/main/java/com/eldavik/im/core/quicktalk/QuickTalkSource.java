package com.eldavik.im.core.quicktalk;

/**
 * used to indicate the quick-talk behaviors' origin.
 * <ul>
 * <li>{@link QuickTalkSource#profile}</li>
 * <li>{@link QuickTalkSource#recommend}</li>
 * </ul>
 */
public enum QuickTalkSource {
    recommend,
    profile;
}
