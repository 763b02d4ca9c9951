/*
 * Lists the say-hi group's conversations as private-chat items. The group is read under the same
 * key that MainConversationsCoordinator fills. Every change rebuilds items from that group, so the
 * arguments to addConversation and removeConversation are ignored.
 */
package com.eldavik.im.function.chat.conversation;

import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationGroup;
import com.eldavik.im.core.chat.ConversationInfo;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SayHiListCoordinator extends ConversationListManager {

    private final List<AbstractConversationItem> items = new ArrayList<>();

    public SayHiListCoordinator() {
        reloadItems();
        refresh();
    }

    @Override
    public boolean addConversation(Conversation uiConversation) {
        reloadItems();
        // Always returns true after rebuilding, and the rebuilt list stays unsorted until refresh
        // runs.
        return true;
    }

    @Override
    public void updateConversations(List<Conversation> fullList) {
        // Every conversation becomes a PrivateConversationItem2 with no filtering, and a null list
        // leaves items empty.
        items.clear();
        if (fullList != null) {
            for (Conversation data : fullList) {
                items.add(new PrivateConversationItem2(data));
            }
        }
    }

    private void reloadItems() {
        updateConversations(sayHiStore().getConversationList());
    }

    @Override
    public boolean removeConversation(Conversation uiConversation) {
        reloadItems();
        return true;
    }

    @Override
    public List<AbstractConversationItem> getItems() {
        return items;
    }

    @Override
    public void refresh() {
        Collections.sort(items, new ConversationEntryComparator());
    }

    public boolean refreshPrivateConversation(ConversationInfo info) {
        // Unlike add and remove, this rebuild is followed by a sort.
        reloadItems();
        refresh();
        return true;
    }

    private ConversationGroup sayHiStore() {
        return ChatServiceLocator.getConversationGroupManager().getGroup("key_gather_sayhi");
    }
}
