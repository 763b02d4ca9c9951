/*
 * Implements the dating-activity messenger by registering a new DatingActivityNewMessage handler
 * under the conversation id through the inherited putHandler; the sender id and name go into the
 * message content.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

public class DatingActivityMessenger extends ConversationManager implements DatingActivityMessengerApi {
    public DatingActivityMessenger(@NonNull ChatView chatView) {
        super(chatView);
    }

    @Override
    public void sendDatingActivityMessage(String conversationId, String senderId, String senderName) {
        putHandler(conversationId, new DatingActivityNewMessage(conversationId, senderId, senderName));
    }
}
