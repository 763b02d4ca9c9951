/*
 * Maps the string tags that record how a chat was started to enum constants, with lookups that
 * return NONE or null when nothing matches.
 */
package com.eldavik.im.core.chat;

public enum ChatEntryType {
    NONE("none"),
    DIRECT_SEARCH("search"),
    LIKE_EACH_OTHER("customized"),
    VIEW_SQUARE("point"),
    SQUARE_COMMENT("square_comment"),
    ID_SEARCH("personal_id"),
    QUICK_TALK("quick_talk"),
    FOLLOW_EACH_OTHER("follow_each_other"),

    ACTIVITY_EATING("eating"),
    ACTIVITY_MOVIE("movie"),
    ACTIVITY_SPORT("sport"),
    ACTIVITY_BOARD_GAME("board_game"),
    CP_MATCHED("cp_matched");


    private final String value;

    ChatEntryType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order and accepts either the bare tag or the tag with an
     * "activity_" prefix, so "movie" and "activity_movie" both give ACTIVITY_MOVIE; a null or
     * unknown tag falls through to NONE.
     */
    public static ChatEntryType fromValue(String value) {
        for (ChatEntryType v : values()) {
            if (v.getValue().equals(value) || ("activity_" + v.getValue()).equals(value)) {
                return v;
            }
        }
        return NONE;
    }

    /**
     * Accepts only the five activity tags, without prefix; unlike fromValue it returns null for
     * other input, and a null argument throws NullPointerException in the string switch.
     */
    public static ChatEntryType fromActivityValue(String value) {
        switch (value) {
            case "eating":
                return ACTIVITY_EATING;
            case "movie":
                return ACTIVITY_MOVIE;
            case "sport":
                return ACTIVITY_SPORT;
            case "board_game":
                return ACTIVITY_BOARD_GAME;
            case "cp_matched":
                return CP_MATCHED;
            default:
                return null;
        }
    }
}
