/*
 * Checked exception that wraps the Rong Message it concerns; it sets no message text.
 */
package com.eldavik.im.core.chat.common;

import io.rong.imlib.model.Message;

public class MessageException extends Exception {
    private final Message message;

    public MessageException(Message message) {
        this.message = message;
    }
}
