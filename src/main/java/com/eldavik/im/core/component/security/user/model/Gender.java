/*
 * Maps a gender to the fixed number the server uses for it, in both directions. Unknown numbers
 * fall back to Non.
 */
package com.eldavik.im.core.component.security.user.model;

/**
 * A user's gender as the server numbers it.
 */
public enum Gender {
    Non(0),
    Male(1),
    Female(2);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * This returns the same number as getValue.
     */
    public int value() {
        return value;
    }

    /**
     * Non for any number the server doesn't use.
     */
    public static Gender fromValue(int value) {
        // Does a linear search over the three constants; for example, 2 gives Female and 7 gives
        // Non.
        for (Gender gender : values()) {
            if (gender.value == value) {
                return gender;
            }
        }
        return Non;
    }
}
