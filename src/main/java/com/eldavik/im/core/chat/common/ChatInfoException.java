/*
 * Checked exception that carries the ConversationKey it concerns; it sets no message text.
 */
package com.eldavik.im.core.chat.common;

import com.eldavik.im.core.chat.ConversationKey;

public class ChatInfoException extends Exception {
    private final ConversationKey info;

    public ChatInfoException(ConversationKey info) {
        this.info = info;
    }
}
