/*
 * Abstract contract for a store of conversations: add, remove, bulk update, refresh, and expose
 * the current conversation list items.
 */
package com.eldavik.im.function.chat.conversation;

import io.rong.imlib.model.Conversation;

import java.util.List;

public abstract class ConversationListManager {
    public abstract boolean removeConversation(final Conversation conv);

    public abstract boolean addConversation(final Conversation conv);

    public abstract void refresh();

    public abstract void updateConversations(List<Conversation> conversations);

    public abstract List<AbstractConversationItem> getItems();
}
