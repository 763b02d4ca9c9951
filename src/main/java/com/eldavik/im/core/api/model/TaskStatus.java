/*
 * Enumerates the task states a server string can name, each constant holding its exact wire
 * string.
 */
package com.eldavik.im.core.api.model;

/**
 * 任务状态
 *
 */
public enum TaskStatus {

    NONE(""),
    SUBMITTED("submitted"),
    //队长需要介入的状态
    APPLYED("applyed"),
    MATCHED("matched"),
    CHECK_IN("checkin"),
    DOUBLE_CHECK_IN("double_checkin"),
    FINISH("finish");

    private final String value;

    TaskStatus(String v) {
        value = v;
    }

    public String getValue() {
        return value;
    }

    /**
     * Exact, case-sensitive match: null, unknown or differently cased input, such as "Finish",
     * falls back to NONE.
     */
    public static TaskStatus fromValue(String v) {
        for (TaskStatus c : TaskStatus.values()) {
            if (c.getValue().equals(v)) {
                return c;
            }
        }
        return NONE;
    }
}
