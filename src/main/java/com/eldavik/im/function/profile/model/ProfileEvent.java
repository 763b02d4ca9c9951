/*
 * Event carrying a profile event type plus a map of extra values keyed by string; a later putExtra
 * with the same key replaces the earlier value, and getExtra returns null for a key never put.
 */
package com.eldavik.im.function.profile.model;

import java.util.HashMap;
import java.util.Map;

public class ProfileEvent {

    public static enum ProfileEventType {
        SwitchTab, RequestUserData,
        HighlightItemDeleted,
        HighlightItemChanged
    }

    ProfileEventType type;

    // 扩展资料
    Map<String, Object> extras;

    public ProfileEvent(ProfileEventType type) {
        this.type = type;
        extras = new HashMap<>();
    }

    public ProfileEventType getType() {
        return type;
    }

    public void putExtra(String key, Object obj) {
        extras.put(key, obj);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
