package com.eldavik.im.core.chat.model;

public enum GroupStatus {
    NONE("none"),
    UNOPENED("unopened"),
    OPEN("open"),
    TO_BE_CLOSE("to_be_close"),
    CLOSED("closed");

    private final String value;

    private GroupStatus(String statusValue) {
        this.value = statusValue;
    }

    public String getValue() {
        return value;
    }

    public static GroupStatus fromValue(String statusValue) {
        for (GroupStatus status : values()) {
            if (status.getValue().equals(statusValue)) {
                return status;
            }
        }
        return NONE;
    }
}
