/*
 * Events carrying an SDK Conversation: added, removed, or updated with an option of ToTop,
 * UnreadCount or Other. The private constructor limits subclasses to the nested event classes.
 */
package com.eldavik.im.core.chat.event;

import io.rong.imlib.model.Conversation;

public class ConversationEvent {

    /**
     * Stored as passed with no copy, so listeners see any later changes made to the same
     * Conversation object.
     */
    private final Conversation conversation;

    private ConversationEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public static class ConversationUpdatedEvent extends ConversationEvent {

        private final ConversationOption option;

        public enum ConversationOption {
            ToTop,
            UnreadCount,
            Other,
        }

        /**
         * The one-argument form tags the update as Other; the two-argument form is needed to mark
         * ToTop or UnreadCount.
         */
        public ConversationUpdatedEvent(Conversation conversation) {
            this(conversation, ConversationOption.Other);
        }

        public ConversationUpdatedEvent(Conversation conversation, ConversationOption option) {
            super(conversation);
            this.option = option;
        }

        public ConversationOption getOption() {
            return option;
        }
    }

    public static class ConversationAddedEvent extends ConversationEvent {

        public ConversationAddedEvent(Conversation conversation) {
            super(conversation);
        }
    }

    public static class ConversationRemovedEvent extends ConversationEvent {

        public ConversationRemovedEvent(Conversation conversation) {
            super(conversation);
        }
    }
}
