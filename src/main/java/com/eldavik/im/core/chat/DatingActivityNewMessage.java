/*
 * Message handler that builds a dating-activity message for the private conversation named by the
 * handler, with the sender's name and id, and lets its text be filled in once.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.core.chat.util.MessageFactory;

import io.rong.imkit.model.message.DatingActivityNewMessageContent;
import io.rong.imlib.model.Message;

public class DatingActivityNewMessage extends ChatMessageHandler {

    private final String senderName;
    private final String senderId;

    DatingActivityNewMessage(String datingActivityId, String senderId, String senderName) {
        super(datingActivityId);
        this.senderId = senderId;
        this.senderName = senderName;
    }

    public void setMessageText(String msgText) {
        // Works at most once: it returns without effect until the message exists or after the
        // first call, and marks the handler triggered before writing the text into the message
        // content.
        if (getMessage() == null || isTriggered()) {
            return;
        }
        setTriggered(true);
        ((DatingActivityNewMessageContent)getMessage().getContent()).setMsgText(msgText);
    }

    @Override
    protected Message createMessage() {
        DatingActivityNewMessageContent content = new DatingActivityNewMessageContent(senderName, senderId);
        return MessageFactory.createMessageFromChat(ConversationKey.privateOf(getName()), content);
    }
}
