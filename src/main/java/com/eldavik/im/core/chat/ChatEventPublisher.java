/*
 * Turns conversation, message, push and topic changes into event objects and posts them on the
 * default greenrobot EventBus, so subscribers react without holding references to the chat
 * managers. The conversation, message-state and topic methods drop a null argument without posting
 * anything. The count, state, recall and push methods post whatever they are given.
 * Package-private methods serve the managers in this package, and the public ones can also be
 * called from other packages.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.core.chat.event.ChatEvent;
import com.eldavik.im.core.chat.event.ChatEvents;
import com.eldavik.im.core.chat.event.ConversationEvent;
import com.eldavik.im.core.chat.event.MessageEvent;
import com.eldavik.im.core.chat.event.ModelEvent;
import com.eldavik.im.core.chat.event.SignalEvent;
import com.eldavik.im.core.chat.model.ActivityPushConversation;
import com.eldavik.im.core.chat.model.PushMessage;
import com.eldavik.im.core.chat.model.PushType;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

public class ChatEventPublisher {
    /**
     * Uses the same update event as postConversationUpdate, but adds the ToTop option so
     * subscribers can move the conversation to the head of their list.
     */
    void postConversationToTop(final Conversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvent.ConversationUpdatedEvent(
                    conversation,
                    ConversationEvent.ConversationUpdatedEvent.ConversationOption.ToTop));
        }
    }

    /**
     * The single-argument constructor carries no option, which marks a general content update.
     */
    void postConversationUpdate(final Conversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvent.ConversationUpdatedEvent(conversation));
        }
    }

    void postConversationRemoved(final Conversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvent.ConversationRemovedEvent(conversation));
        }
    }

    void postConversationCreated(final Conversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvent.ConversationAddedEvent(conversation));
        }
    }

    /**
     * Uses the UnreadCount option so subscribers can refresh only the badge of this conversation.
     */
    void postConversationUnreadCount(final Conversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvent.ConversationUpdatedEvent(
                    conversation,
                    ConversationEvent.ConversationUpdatedEvent.ConversationOption.UnreadCount));
        }
    }

    void postMessageReceived(final Message message) {
        if (message != null) {
            EventBus.getDefault().post(new MessageEvent.MessageReceivedEvent(message));
        }
    }

    void postMessageSent(final Message message) {
        if (message != null) {
            EventBus.getDefault().post(new MessageEvent.MessageSentEvent(message));
        }
    }

    void postMessageFailed(final Message message) {
        if (message != null) {
            EventBus.getDefault().post(new MessageEvent.MessageFailedEvent(message));
        }
    }

    /**
     * The count is posted as given with no range check, so zero clears and any other value
     * replaces the total shown by subscribers.
     */
    void postUnreadCountChanged(int count) {
        EventBus.getDefault().post(new SignalEvent.ChatMessageTotalUnreadCountEvent(count));
    }

    void postStateChanged(ConversationInfo chatState) {
        EventBus.getDefault().post(new SignalEvent.SignalWithPayload(chatState));
    }

    public void postMessageRecalled(Message message) {
        EventBus.getDefault().post(new MessageEvent.MessageRecalledEvent(message));
    }

    /**
     * Turns a system push carried by a chat message into an app push message.
     */
    public void handleSystemPush(Message message) {
        // PushMessage.from may return null for a message it does not map to a push, and then
        // nothing is posted.
        PushMessage pushMessage = PushMessage.from(message);
        if (pushMessage != null) {
            postPushReceived(pushMessage);
        }
    }

    /**
     * Tells the message views that this message's state changed.
     */
    public void refreshMessage(Message message) {
        if (message != null) {
            // Posts a saved event rather than a sent or failed one, so views redraw the message
            // without treating it as new.
            EventBus.getDefault().post(new MessageEvent.MessageSavedEvent(message));
        }
    }

    public void postPushReceived(PushMessage pushMessage) {
        EventBus.getDefault().post(new ChatEvents.PushMessageAddedEvent(pushMessage));
    }

    public void postPushClicked(PushMessage pushMessage) {
        // A click is reported as a removal event, so subscribers drop the push from their lists.
        EventBus.getDefault().post(new ChatEvents.PushMessageRemovedEvent(pushMessage));
    }

    public void postPushUnread(PushMessage pushMessage) {
        // Marks the push with the Unread change kind, which subscribers use to tell it apart from
        // other updates.
        EventBus.getDefault().post(new ChatEvents.PushMessageUpdatedEvent(pushMessage, ChatEvents.PushMessageUpdatedEvent.PushMessageChange.Unread));
    }

    public void postMessageStatus(PushType pushType, int newMessageTotalCount) {
        // The total is posted per push type, so subscribers keep a separate count for each type.
        EventBus.getDefault().post(new ModelEvent.PushMessageTotalUnreadCountEvent(pushType, newMessageTotalCount));
    }

    void postTopicToTop(final ActivityPushConversation conversation) {
        if (conversation != null) {
            // The to-top event carries only the conversation, while postTopicUnreadCount adds
            // CountKind.UnreadCount; subscribers distinguish the two cases by that kind.
            EventBus.getDefault().post(new ChatEvent.ChatEventCounted(
                    conversation));
        }
    }

    void postTopicUnreadCount(final ActivityPushConversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ChatEvent.ChatEventCounted(
                    conversation,
                    ChatEvent.ChatEventCounted.CountKind.UnreadCount));
        }
    }

    void postTopicRemoved(final ActivityPushConversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ChatEvent.ConversationRemovedEvent(conversation));
        }
    }

    void postTopicCreated(final ActivityPushConversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ChatEvent.ConversationAddedEvent(conversation));
        }
    }

    void postTopicUpdated(final ActivityPushConversation conversation) {
        if (conversation != null) {
            // An updated topic is posted as ConversationUnreadAfterReadTimeEvent.
            EventBus.getDefault().post(new ChatEvent.ConversationUnreadAfterReadTimeEvent(conversation));
        }
    }
}
