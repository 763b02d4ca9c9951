/*
 * Supplies the current user's ids; QuickTalkView uses empty strings without one.
 */
package com.eldavik.im.function.quicktalk;

public interface UserInfoProvider {
    String getCurrentUserId();
    String getCurrentRongId();
}
