/*
 * Takes the ACTIVITY category of push messages from PushMessageHandler and keeps one
 * ActivityPushConversation per activity id. A new id creates a conversation and posts a
 * topic-created event to the chat repository. Later messages, changes and removals update that
 * conversation and post updated, unread-count or removed events. Removing the last message drops
 * the conversation. onStart calls reset after the parent's onStart.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

import com.eldavik.im.core.chat.event.ChatEvents;
import com.eldavik.im.core.chat.model.ActivityPushConversation;
import com.eldavik.im.core.chat.model.PushMessage;
import com.eldavik.im.core.chat.model.PushType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Groups the activity push messages into one conversation per activity.
 */
class ActivityPushServiceImpl extends PushMessageHandler implements ActivityPushService {

    /**
     * ConcurrentHashMap rejects null keys, which is why getConversation answers a null id with
     * null before looking it up.
     */
    private final Map<String, ActivityPushConversation> conversations = new ConcurrentHashMap<>();

    ActivityPushServiceImpl(@NonNull ChatView owner) {
        super(owner);
    }

    @Override
    protected void onStart() {
        super.onStart();
        reset();
    }

    @Override
    public PushType[] getMessageTypes() {
        // Declares the push types this handler takes: those of the ACTIVITY category.
        return PushType.PushCategory.ACTIVITY.getTypes();
    }

    @Override
    public ActivityPushConversation getConversation(String activityId) {
        return activityId != null ? conversations.get(activityId) : null;
    }

    @Override
    protected void handlePushMessage(PushMessage message) {
        String activityId = ActivityPushConversation.getActivityIdFrom(message);
        // The first message of an activity builds its conversation from that message; each later
        // message is added to the existing one.
        ActivityPushConversation conversation = conversations.get(activityId);
        if (conversation == null) {
            conversation = ActivityPushConversation.fromPushMessage(message);
            // Stored before the created event is posted, so the id can already be found while the
            // event is handled.
            conversations.put(activityId, conversation);
            ChatManager.getInstance().getChatRepository().postTopicCreated(conversation);
        } else {
            conversation.addMessage(message);
            ChatManager.getInstance().getChatRepository().postTopicUpdated(conversation);
        }
    }

    @Override
    protected void handlePushMessageChange(PushMessage message, ChatEvents.PushMessageUpdatedEvent.PushMessageChange change) {
        // A change to a message whose activity has no conversation is ignored.
        ActivityPushConversation conversation = conversations.get(ActivityPushConversation.getActivityIdFrom(message));
        if (conversation != null) {
            conversation.addMessage(message);
            // An Unread change posts only the unread count; every other change posts a full
            // update.
            if (change == ChatEvents.PushMessageUpdatedEvent.PushMessageChange.Unread) {
                ChatManager.getInstance().getChatRepository().postTopicUnreadCount(conversation);
            } else {
                ChatManager.getInstance().getChatRepository().postTopicUpdated(conversation);
            }
        }
    }

    @Override
    protected void handlePushMessageRemoved(PushMessage message) {
        String activityId = ActivityPushConversation.getActivityIdFrom(message);
        ActivityPushConversation conversation = conversations.get(activityId);
        if (conversation != null) {
            conversation.removeMessage(message);
            // When the last message goes, the conversation leaves the map and a removed event is
            // posted; a later message for the same activity then starts a new conversation.
            if (conversation.getMessages().isEmpty()) {
                conversations.remove(activityId);
                ChatManager.getInstance().getChatRepository().postTopicRemoved(conversation);
            } else {
                ChatManager.getInstance().getChatRepository().postTopicUpdated(conversation);
            }
        }
    }
}
