/*
 * Owns a map of named ConversationGroup objects and keeps their cached totals current. Each
 * conversation update refreshes the first group found to contain that conversation. Bulk actions
 * on a group pass each member's key either to the conversation API for removal or to the message
 * repository to mark it read. The group's own contents change only when other code adds or removes
 * entries. Stopping the component drops all groups and unsubscribes.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.core.chat.event.ConversationEvent.ConversationUpdatedEvent;

import io.rong.imlib.model.Conversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lazily creates named groups and refreshes them when an EventBus conversation update arrives on
 * the main thread.
 */
// Public: the event bus invokes its subscriber methods by reflection.
public class ConversationGroupManager extends ServiceComponent<ChatView> implements ConversationGroupManagerApi {

    /**
     * Maps a name to its group; entries are created on first lookup and discarded only by onStop.
     */
    private Map<String, ConversationGroup> groups = new ConcurrentHashMap<String, ConversationGroup>();

    ConversationGroupManager(@NonNull ChatView chatView) {
        super(chatView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a restart every group starts empty and must be filled again by its users.
        groups.clear();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationUpdated(ConversationUpdatedEvent event) {
        for (String name : groups.keySet()) {
            ConversationGroup group = getGroup(name);
            ConversationKey key = ConversationKey.fromConversation(event.getConversation());
            if (group.containsConversation(key)) {
                group.refresh();
                // Stops at the first match, so if a conversation sits in several groups only one
                // of them is refreshed.
                break;
            }
        }
    }

    @Override
    public ConversationGroup getGroup(String name) {
        ConversationGroup group = groups.get(name);
        if (group == null) {
            group = new ConversationGroup(name);
            groups.put(name, group);
        }
        return group;
    }

    @Override
    public void clearGroupConversations(String name) {
        ConversationGroup group = getGroup(name);
        if (group != null) {
            // Removal is requested per conversation through the conversation API; this loop itself
            // does not take them out of the group.
            for (Conversation conversation : group.getConversationList()) {
                ChatServiceLocator.getConversationApi().removeConversation(ConversationKey.fromConversation(conversation));
            }
        }
    }

    @Override
    public void restoreGroupConversations(String name) {
        ConversationGroup group = getGroup(name);
        if (group != null) {
            for (Conversation conversation : group.getConversationList()) {
                // Each member conversation is marked read through the message repository; the
                // group's unread total changes only on a later refresh.
                ChatServiceLocator.getChatMessageRepository().markConversationRead(ConversationKey.fromConversation(conversation));
            }
        }
    }
}
