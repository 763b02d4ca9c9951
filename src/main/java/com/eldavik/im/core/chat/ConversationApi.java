/*
 * Declares the contract of the conversation component. It exposes a local conversation cache read
 * by key, listener registration for list loads, and remote fetches that report through Callback2.
 * It also covers per-conversation settings: notification status, pinning, removal and text drafts.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.lifecycle.Component;

import io.rong.imlib.model.Conversation;

import java.util.List;

public interface ConversationApi extends Component {
    List<Conversation> getConversations();
    Conversation getConversation(ConversationKey key);
    void addListener(ConversationListCallback listener);
    void removeListener(ConversationListCallback listener);
    void fetchConversation(ConversationKey key, Callback2<Conversation> callback);

    /**
     * 从远程获取通知设置
     */
    void fetchNotificationStatus(ConversationKey key, Callback2<Conversation.ConversationNotificationStatus> callback);

    /**
     * 从本地获取通知设置
     */
    Conversation.ConversationNotificationStatus getNotificationStatus(ConversationKey key);

    void setNotificationStatus(ConversationKey key, Conversation.ConversationNotificationStatus status);

    void setConversationTop(ConversationKey key, boolean top);

    void removeConversation(ConversationKey key);

    void saveDraft(ConversationKey key, String text);

    void clearDraft(ConversationKey key);


    /**
     * In ConversationManager2, returns the name up to its last zero-width space, or the whole name
     * when that character is absent or only at the start.
     */
    String getHandler(String name);
}
