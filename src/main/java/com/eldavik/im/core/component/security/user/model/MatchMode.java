/*
 * Names the places where a user can be met. The constant names themselves are the keys sent to the
 * server.
 */
package com.eldavik.im.core.component.security.user.model;

/**
 * Where a user was met; sent as the "source" of profile lookups, likes and first messages.
 */
public enum MatchMode {
    point,
    personal_id,
    customized,
    search,
    cp_matched,
    quick_talk;

    /**
     * The key sent to the server; null for no mode.
     */
    public static String toKey(MatchMode mode) {
        // Because the key is name(), renaming a constant changes what the server receives.
        return mode != null ? mode.name() : null;
    }

    /**
     * The mode for a key, or null when the key names none.
     */
    public static MatchMode fromKey(String key) {
        if (key != null) {
            // The match is exact and case-sensitive, so "Search" or " search" gives null.
            for (MatchMode mode : values()) {
                if (mode.name().equals(key)) {
                    return mode;
                }
            }
        }
        return null;
    }

    /**
     * This behaves exactly like fromKey, including returning null for unknown or null input.
     */
    public static MatchMode parseMode(String source) {
        return fromKey(source);
    }
}
