/*
 * Extends ChatMessageHandler with a message factory and a one-time trigger. createMessage builds
 * the question bubble, and startGuideIfAllowed marks the handler triggered and turns on the
 * bubble's animation; isGuided reports that trigger.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.core.chat.util.MessageFactory;

import io.rong.imkit.model.message.SayhiQuestionContent;
import io.rong.imlib.model.Message;

/**
 * Shows the other user's say-hi questions at the head of a private chat. Once the user answers
 * one, the questions are kept in the chat just before the answer.
 */
public class SayhiMessageGuider extends ChatMessageHandler {
    private final ConversationKey conversationKey;

    public SayhiMessageGuider(ConversationKey conversationKey) {
        super(conversationKey.getTargetId());
        this.conversationKey = conversationKey;
    }

    @Override
    protected Message createMessage() {
        // Shown as coming from the other user, who asks the questions.
        return MessageFactory.createMessageWithSender(conversationKey.getType(), conversationKey.getTargetId(),
                conversationKey.getTargetId(), new SayhiQuestionContent());
    }

    public boolean isGuided() {
        return isTriggered();
    }

    /**
     * Runs once, after the first answer; the questions then play their animation.
     */
    public void startGuideIfAllowed() {
        // Does nothing before a message exists or after the first trigger, so the animation flag
        // is set at most once per handler.
        if (getMessage() == null || isTriggered()) {
            return;
        }
        setTriggered(true);
        ((SayhiQuestionContent) getMessage().getContent()).setNeedShowAnim(true);
    }
}
