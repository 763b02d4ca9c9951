/*
 * Event types that each carry an ActivityPushConversation: added, removed, unread after read time,
 * and a counted event tagged with a kind. The private constructor means only the nested subclasses
 * can extend ChatEvent.
 */
package com.eldavik.im.core.chat.event;

import com.eldavik.im.core.chat.model.ActivityPushConversation;

public class ChatEvent {

    /**
     * Shared by every subclass and returned by getModel as given; nothing here checks it for null.
     */
    private final ActivityPushConversation model;

    private ChatEvent(ActivityPushConversation model) {
        this.model = model;
    }

    public ActivityPushConversation getModel() {
        return model;
    }

    public static class ConversationAddedEvent extends ChatEvent {

        public ConversationAddedEvent(ActivityPushConversation model) {
            super(model);
        }
    }

    public static class ConversationRemovedEvent extends ChatEvent {

        public ConversationRemovedEvent(ActivityPushConversation model) {
            super(model);
        }
    }

    public static class ConversationUnreadAfterReadTimeEvent extends ChatEvent {

        public ConversationUnreadAfterReadTimeEvent(ActivityPushConversation model) {
            super(model);
        }
    }

    public static class ChatEventCounted extends ChatEvent {

        private final CountKind kind;

        public enum CountKind {
            UnreadCount,
            Other,
        }

        /**
         * Defaults the kind to Other; only the two-argument constructor can set UnreadCount.
         */
        public ChatEventCounted(ActivityPushConversation model) {
            this(model, CountKind.Other);
        }

        public ChatEventCounted(ActivityPushConversation model, CountKind kind) {
            super(model);
            this.kind = kind;
        }
    }
}
