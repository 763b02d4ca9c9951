/*
 * Checked exception holding a reason and an optional detail, both set once at construction.
 */
package com.eldavik.im.core.chat.common;

public class ChatErrorException extends Exception {
    private final String reason;
    private final String detail;

    public ChatErrorException(String reason) {
        // Detail stays null here.
        this(reason, null);
    }

    public ChatErrorException(String reason, String detail) {
        this.reason = reason;
        this.detail = detail;
    }
}
