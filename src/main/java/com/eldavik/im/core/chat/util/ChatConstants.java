/*
 * Exposes KEY, which is copied once from ChatKeys.supportServiceId when the class initialises.
 */
package com.eldavik.im.core.chat.util;

import com.eldavik.im.core.chat.ChatKeys;

public class ChatConstants {
    public static final String KEY;

    public ChatConstants() {
    }

    static {
        KEY = ChatKeys.supportServiceId;
    }
}
