package com.eldavik.im.core.chat;

import com.eldavik.im.core.chat.event.ActivityConversationEvents;
import com.eldavik.im.core.chat.event.ChatEvents;
import com.eldavik.im.core.chat.event.ChatUnreadEvents;
import com.eldavik.im.core.chat.event.ConversationEvents;
import com.eldavik.im.core.chat.event.MessageEvents;
import com.eldavik.im.core.chat.event.PushUnreadEvents;
import com.eldavik.im.core.chat.model.ActivityPushConversation;
import com.eldavik.im.core.chat.model.PushMessage;
import com.eldavik.im.core.chat.model.PushType;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps event bus posts for chat, conversation, push and topic events.
 */
public class ChatEventPublisher {
    void postConversationToTop(final Conversation conversation) {
        // Conversation and message posts skip null input silently; the unread, state, recall and
        // push posts send null on.
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvents.ConversationUpdatedEvent(
                    conversation,
                    ConversationEvents.ConversationUpdatedEvent.UpdateType.ToTop));
        }
    }

    void postConversationUpdate(final Conversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvents.ConversationUpdatedEvent(conversation));
        }
    }

    void postConversationRemoved(final Conversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvents.ConversationRemovedEvent(conversation));
        }
    }

    void postConversationCreated(final Conversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvents.ConversationAddedEvent(conversation));
        }
    }

    void postConversationUnreadCount(final Conversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationEvents.ConversationUpdatedEvent(
                    conversation,
                    ConversationEvents.ConversationUpdatedEvent.UpdateType.UnreadCount));
        }
    }

    void postMessageReceived(final Message message) {
        if (message != null) {
            EventBus.getDefault().post(new MessageEvents.MessageReceivedEvent(message));
        }
    }

    void postMessageSent(final Message message) {
        if (message != null) {
            EventBus.getDefault().post(new MessageEvents.MessageSentEvent(message));
        }
    }

    void postMessageFailed(final Message message) {
        if (message != null) {
            EventBus.getDefault().post(new MessageEvents.MessageFailedEvent(message));
        }
    }

    /**
     * The count is posted as given and is not checked for range.
     */
    void postUnreadCountChanged(int count) {
        EventBus.getDefault().post(new ChatUnreadEvents.ChatMessageTotalUnreadCountEvent(count));
    }

    void postStateChanged(ConversationInfo chatState) {
        EventBus.getDefault().post(new ChatUnreadEvents.ChatStateChangedEvent(chatState));
    }

    public void postMessageRecalled(Message message) {
        EventBus.getDefault().post(new MessageEvents.MessageRecalledEvent(message));
    }

    public void postPushReceived(PushMessage pushMessage) {
        EventBus.getDefault().post(new ChatEvents.PushMessageAddedEvent(pushMessage));
    }

    public void postPushClicked(PushMessage pushMessage) {
        EventBus.getDefault().post(new ChatEvents.PushMessageRemovedEvent(pushMessage));
    }

    public void postPushUnread(PushMessage pushMessage) {
        EventBus.getDefault().post(new ChatEvents.PushMessageUpdatedEvent(pushMessage, ChatEvents.PushMessageUpdatedEvent.PushMessageChange.Unread));
    }

    public void postMessageStatus(PushType pushType, int newMessageTotalCount) {
        EventBus.getDefault().post(new PushUnreadEvents.PushMessageTotalUnreadCountEvent(pushType, newMessageTotalCount));
    }

    void postTopicToTop(final ActivityPushConversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ActivityConversationEvents.ActivityConversationUpdatedEvent(
                    conversation));
        }
    }

    void postTopicUnreadCount(final ActivityPushConversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ActivityConversationEvents.ActivityConversationUpdatedEvent(
                    conversation,
                    ActivityConversationEvents.ActivityConversationUpdatedEvent.UpdateType.UnreadCount));
        }
    }

    /**
     * Posts ConversationAddedEvent even though the method name says removed.
     */
    void postTopicRemoved(final ActivityPushConversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ActivityConversationEvents.ConversationAddedEvent(conversation));
        }
    }

    /**
     * Posts ConversationRemovedEvent even though the method name says created.
     */
    void postTopicCreated(final ActivityPushConversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ActivityConversationEvents.ConversationRemovedEvent(conversation));
        }
    }

    /**
     * An update here is reported as an unread-after-read-time event.
     */
    void postTopicUpdated(final ActivityPushConversation conversation) {
        if (conversation != null) {
            EventBus.getDefault().post(new ActivityConversationEvents.ConversationUnreadAfterReadTimeEvent(conversation));
        }
    }
}
