/*
 * Lists member roles with their key strings. fromKey matches a key exactly and returns NORMAL for
 * any unmatched or null key, so callers never get null.
 */
package com.eldavik.im.core.chat.model;

public enum MemberRole {
    NORMAL("normal"),
    ADMIN("admin"),
    OWNER("owner");

    private final String key;

    MemberRole(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static MemberRole fromKey(String key) {
        for (MemberRole role : values()) {
            if (role.getKey().equals(key)) {
                return role;
            }
        }
        return NORMAL;
    }
}
