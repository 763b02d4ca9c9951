/*
 * Converts a received message into its system notification text, or null.
 */
package com.eldavik.im.core.chat;

import io.rong.imlib.model.Message;

public interface PushContentBuilder {
    String buildPushContent(Message message);
}
