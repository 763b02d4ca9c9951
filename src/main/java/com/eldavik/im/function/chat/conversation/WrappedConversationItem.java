/*
 * Presents a ConversationGroup as a single list entry. Its conversation is the group's latest,
 * which drives the summary and sent time, while the unread count is the group total. It is never
 * pinned, so it sorts by time alone.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;

import com.eldavik.im.core.chat.ConversationGroup;

import io.rong.imlib.model.Conversation;

public abstract class WrappedConversationItem extends AbstractConversationItem {
    private final ConversationGroup group;

    public WrappedConversationItem(@NonNull ConversationGroup group) {
        this.group = group;
    }

    public ConversationGroup getWrapped() {
        return group;
    }

    @Override
    public Conversation getConversation() {
        return group.getLatestConversation();
    }

    @Override
    public int getUnreadCount() {
        return group.getUnreadCount();
    }

    /**
     * Always unpinned, so ConversationEntryComparator orders it only by its latest conversation's
     * sent time.
     */
    @Override
    public boolean isTop() {
        return false;
    }

    public boolean isEmpty() {
        return group.isEmpty();
    }
}
