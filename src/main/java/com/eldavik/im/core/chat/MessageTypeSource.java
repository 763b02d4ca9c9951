/*
 * Pairs the push types a consumer serves with a reset hook.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.core.chat.model.PushType;

/**
 * A consumer of app push messages that serves some push types and can ask for them again.
 */
public interface MessageTypeSource {
    PushType[] getMessageTypes();

    void reset();
}
