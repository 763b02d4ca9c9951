package com.eldavik.im.core.chat;

import com.eldavik.im.base.callback.ResultCallback;
import com.eldavik.im.lifecycle.Component;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Conversation-scoped message storage and sending. Methods taking a ResultCallback deliver their
 * result through it; the others return directly.
 */
public interface ChatMessageRepository extends Component {
    List<Message> searchMessages(ConversationKey conversationKey, String searchContent, int startIndex, int count);

    void removeMessageById(int id);

    void clearMessages(ConversationKey conversationKey);

    List<Message> getMessages(ConversationKey conversationKey, int count);

    /**
     * The startMessageId and count pair picks the page to load; loadMoreMessages pages from
     * lastMessageId instead.
     */
    void loadMessages(ConversationKey conversationKey, int startMessageId, int count, ResultCallback<List<Message>> callback);

    void loadMoreMessages(ConversationKey conversationKey, int lastMessageId, ResultCallback<List<Message>> callback);

    /**
     * The asynchronous form of searchMessages, taking the same startIndex and count, with the
     * result passed to the callback.
     */
    void searchMessagesAsync(ConversationKey conversationKey, String searchContent, int startIndex, int count, ResultCallback<List<Message>> callback);

    void clearConversation(Conversation.ConversationType conversationType, String targetId);

    void deleteMessage(Message message);

    void sendMessage(Message message, ResultCallback<Message> callback);

    /**
     * sendTimeMills is the send time in milliseconds, passed with the message to send.
     */
    void sendMessageAt(Message message, long sendTimeMills, ResultCallback<Message> callback);

    void deleteMessages(List<Message> deleteList);

    void markMessageRead(Message targetMessage);

    void recallMessage(Message message, ResultCallback<Message> callback);

    void forwardMessage(Message message, ResultCallback<Message> callback);

    void insertMessage(Message message, ResultCallback<Message> callback);

    int getUnreadCount();

    void clearCache();
}
