package com.eldavik.im.core.chat.model;

import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.support.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Conversation of activity push messages, for group by activity_id.
 */
public class ActivityPushConversation {
    private final String id;

    private final PushType pushType;

    private Map<Integer, PushMessage> messages = new ConcurrentHashMap<>();

    private PushMessage latestMessage;

    public ActivityPushConversation(String id, PushType pushType) {
        this.id = id;
        this.pushType = pushType;
    }

    public String getId() {
        return id;
    }

    public PushType getPushType() {
        return pushType;
    }

    public final long getLatestTime() {
        return latestMessage != null ? latestMessage.getTime() : 0L;
    }

    public List<PushMessage> getMessages() {
        return new ArrayList<>(messages.values());
    }

    public void setLatestMessage(PushMessage pushMessage) {
        latestMessage = pushMessage;
    }

    public void addMessage(PushMessage pushMessage) {
        if (pushMessage.getTime() >= getLatestTime()) {
            setLatestMessage(pushMessage);
        }
        messages.put(pushMessage.getId(), pushMessage);
    }

    public void removeMessage(PushMessage pushMessage) {
        messages.remove(Integer.valueOf(pushMessage.getId()));
    }

    public ActivityPushBody getLatestActivityBody() {
        return latestMessage != null ? getActivityBodyFrom(latestMessage) : null;
    }

    public static ActivityPushConversation fromPushMessage(PushMessage pushMessage) {
        PushType pushType = pushMessage.getType();
        ActivityPushBody body = getActivityBodyFrom(pushMessage);
        ActivityPushConversation conversation = new ActivityPushConversation(body.getActivityId() != null ? body.getActivityId() : "", pushType);
        conversation.addMessage(pushMessage);
        return conversation;
    }

    public static String getActivityIdFrom(PushMessage pushMessage) {
        ActivityPushBody body = getActivityBodyFrom(pushMessage);
        return body.getActivityId() != null ? body.getActivityId() : "";
    }

    private static ActivityPushBody getActivityBodyFrom(PushMessage pushMessage) {
        PushMessageBody body = pushMessage.getBody();
        return body instanceof ActivityPushBody ? (ActivityPushBody) body : new ActivityPushBody();
    }

    public int getUnreadCount() {
        int count = 0;
        for (int messageId : messages.keySet()) {
            PushMessage message = messages.get(messageId);
            if (message != null && message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public void saveLatestTime() {
        PreferenceHelper.getDefault().putLong(ActivitiesLocator.getActivitiesSettings().getUserId() + "_" + id, getLatestTime());
    }

    public long getLastReadTime() {
        return PreferenceHelper.getDefault().getLong(ActivitiesLocator.getActivitiesSettings().getUserId() + "_" + id, 0L);
    }

    /**
     * Counts unread messages sent after the last saved read time.
     */
    public int getUnreadCountSinceRead() {
        long lastTime = getLastReadTime();
        int count = 0;
        for (int messageId : messages.keySet()) {
            PushMessage message = messages.get(messageId);
            if (message != null && message.isUnread() && message.getTime() > lastTime) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String toString() {
        return "ActivityPushConversation(id=" + id + ", pushType=" + pushType + ")";
    }
}
