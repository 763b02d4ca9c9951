/*
 * List entry built on an ActivityPushConversation. The factory picks a subclass by push type:
 * after-work pushes get their own summary logic, and all other types get an empty summary. Name,
 * icon, time and counts are read from the wrapped model. The name and icon fall back to empty
 * strings when the latest push body or its field is missing.
 */
package com.eldavik.im.function.chat.conversation;

import com.eldavik.im.core.chat.model.ActivityPushBody;
import com.eldavik.im.core.chat.model.ActivityPushConversation;

import java.util.ArrayList;
import java.util.List;

public abstract class ConversationItem {
    private final ActivityPushConversation model;

    public ConversationItem(ActivityPushConversation model) {
        this.model = model;
    }

    protected final ActivityPushConversation getModel() {
        return model;
    }

    /**
     * Uses the push conversation's id as the target id.
     */
    public final String getTargetId() {
        return model.getId();
    }

    public abstract String getSummary();

    public String getActivityName() {
        final ActivityPushBody latestActivityBody = model.getLatestActivityBody();
        if (latestActivityBody == null || latestActivityBody.getActivityName() == null) {
            return "";
        }
        return latestActivityBody.getActivityName();
    }

    public String getIconUrl() {
        final ActivityPushBody latestActivityBody = model.getLatestActivityBody();
        if (latestActivityBody == null || latestActivityBody.getIconUrl() == null) {
            return "";
        }
        return model.getLatestActivityBody().getIconUrl();
    }

    public long getSentTime() {
        return model.getLatestTime();
    }

    public int getUnreadCount() {
        return model.getUnreadCount();
    }

    /**
     * The mention count is the model's unread count since last read, not a separate mention tally.
     */
    public int getMentionCount() {
        return model.getUnreadCountSinceRead();
    }

    /**
     * A null input list gives an empty list. Otherwise there is one item per push conversation, in
     * the same order.
     */
    public static List<ConversationItem> toItems(List<ActivityPushConversation> items) {
        final List<ConversationItem> result = new ArrayList<>();

        if (items != null) {
            for (final ActivityPushConversation pushConversation : items) {
                result.add(create(pushConversation));
            }
        }

        return result;
    }

    /**
     * The push type must be non-null: a switch on a null enum throws NullPointerException. Only
     * AFTERWORK has a dedicated subclass.
     */
    public static ConversationItem create(final ActivityPushConversation pushConversation) {
        final ConversationItem item;

        switch (pushConversation.getPushType()) {
            case AFTERWORK:
                item = new AfterworkConversationItem(pushConversation);
                break;
            default:
                item = new DefaultConversationItem(pushConversation);
                break;
        }

        return item;
    }

    /**
     * Fallback subclass for any push type without its own summary logic. Its summary is always the
     * empty string.
     */
    private static class DefaultConversationItem extends ConversationItem {
        public DefaultConversationItem(ActivityPushConversation pushConversation) {
            super(pushConversation);
        }

        @Override
        public String getSummary() {
            return "";
        }
    }
}
