/*
 * Immutable one-string event; QuickTalkView posts it with the presenter's user id.
 */
package com.eldavik.im.function.quicktalk;

public class QuickTalkEvent {

    private final String message;

    public QuickTalkEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
