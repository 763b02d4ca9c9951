/*
 * Outcome of a share attempt, where each constant carries the lowercase string returned by
 * getValue().
 */
package com.eldavik.im.function.share;

public enum ShareResult {
    SUCCESS("success"), FAILED("failed"), CANCELED("cancel");

    String value;

    ShareResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
