/*
 * Holds the context of a guide message (entry type, uid as key, description) together with one
 * user message waiting behind it. setPendingMessage accepts a message only while a guide message
 * exists and the guider is not yet triggered, and marks it triggered. sendPendingMessage then
 * sends the held message through the chat message repository and clears it. When the handler stops
 * with a guide message that was never triggered, the private conversation named after the handler
 * is removed.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.base.callback.Callback2;

import io.rong.imlib.model.Message;

public abstract class ChatGuideMsgGuider extends ChatMessageHandler {
    private Message pendingMessage;
    private final ChatEntryType type;
    private final String key;
    private final String description;

    public ChatGuideMsgGuider(ChatEntryType type, String username, String uid, String description) {
        super(username);
        this.type = type;
        // The key holds the uid, while the username passed to the superclass becomes the handler
        // name.
        this.key = uid;
        this.description = description;
    }

    public final void setPendingMessage(Message pendingMessage) {
        // A message is only held while a guide message exists and the guider is not yet triggered.
        // Calls after that are ignored.
        if (getMessage() != null && !isTriggered() && pendingMessage != null) {
            setTriggered(true);
            this.pendingMessage = pendingMessage;
        }
    }

    public ChatEntryType getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    /**
     * Sends only after setPendingMessage has stored a message and set the triggered flag, and
     * while a guide message still exists.
     */
    public void sendPendingMessage() {
        if (pendingMessage != null && isTriggered() && getMessage() != null) {
            ChatServiceLocator.getChatMessageRepository().sendMessage(pendingMessage, new Callback2<Message>() {
                @Override
                public void onCompleted(Message message) {

                }

                @Override
                public void onError(Throwable throwable) {

                }
            });
            // The held message is cleared right after the send starts, without waiting for the
            // result, so a second call sends nothing.
            pendingMessage = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only an untouched guide conversation is removed; once a message has been queued, the
        // conversation is kept.
        if (getMessage() != null && !isTriggered()) {
            final ConversationKey conversationKey = ConversationKey.privateOf(getName());
            ChatServiceLocator.getConversationApi().removeConversation(conversationKey);
        }
    }

    public String getDescription() {
        return description;
    }
}
