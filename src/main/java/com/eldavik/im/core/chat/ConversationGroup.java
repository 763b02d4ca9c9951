/*
 * Holds a named subset of conversations keyed by ConversationKey, with two cached values derived
 * from them: the conversation the time comparator puts first, and the sum of unread counts. Adding
 * or removing a conversation recalculates both through refresh. Callers that change a held
 * Conversation object in place must call refresh themselves.
 */
package com.eldavik.im.core.chat;

import android.text.TextUtils;

import com.eldavik.im.core.chat.common.ConversationTimeComparator;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationGroup {
    /**
     * Concurrent map, so the group can be read and changed from different threads; re-adding a
     * conversation with the same key replaces the earlier object.
     */
    private Map<ConversationKey, Conversation> conversations = new ConcurrentHashMap<ConversationKey, Conversation>();
    private final String key;
    private Conversation latestConversation;
    private int unreadCount;


    public ConversationGroup(String key) {
        this.key = key;
    }

    public List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(conversations.values());
    }

    public void removeConversation(ConversationKey key) {
        conversations.remove(key);
        refresh();
    }

    public void addConversation(Conversation conversation) {
        // Null conversations and those without a target id are dropped silently, and refresh is
        // not run.
        if (conversation != null && !TextUtils.isEmpty(conversation.getTargetId())) {
            conversations.put(ConversationKey.fromConversation(conversation), conversation);
            refresh();
        }
    }

    public boolean containsConversation(ConversationKey key) {
        return conversations.containsKey(key);
    }

    public int size() {
        return conversations.size();
    }

    public Conversation getConversation(ConversationKey key) {
        return conversations.get(key);
    }

    public boolean isEmpty() {
        return conversations.isEmpty();
    }

    public Conversation getLatestConversation() {
        return latestConversation;
    }

    public String getKey() {
        return key;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Empties the map and zeroes the unread count without running refresh.
     */
    public void clear() {
        conversations.clear();
        unreadCount = 0;
    }

    public void refresh() {
        List<Conversation> list = getConversationList();
        Collections.sort(list, new ConversationTimeComparator());
        // After sorting a copy with ConversationTimeComparator, the first element is taken as
        // latest; an empty group yields null.
        latestConversation = list.size() > 0 ? list.get(0) : null;
        int count = 0;
        for (Conversation conversation : list) {
            // Example: unread counts 2, 0 and 5 give an unreadCount of 7.
            count += conversation.getUnreadMessageCount();
        }
        unreadCount = count;
    }
}
