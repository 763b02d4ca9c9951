/*
 * Maps three tag types to the string values they carry.
 */
package com.eldavik.im.core.tagging;

public enum TagType implements Cloneable {
    MY_PERSONAL("personal"),
    MY_FAVOURITE("object"),
    MY_ENVIRONMENT("habitation");

    private TagType(String value) {
        this.value = value;
    }

    private final String value;

    public String getValue() {
        return this.value;
    }

    public static TagType fromValue(String value) {
        // Scans every constant for an exact, case-sensitive match. An unknown value returns null,
        // and so does null because equals(null) is false.
        for (TagType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }

        return null;
    }
}
