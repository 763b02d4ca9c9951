package com.eldavik.im.core.chat;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.lifecycle.Component;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Conversation-scoped message storage and sending. Methods taking a Callback2 deliver their
 * result through it; the others return directly.
 */
public interface ChatMessageRepository extends Component {
    /**
     * Messages of one type (its object name, e.g. "HPFilter:CardGuide"), older than startIndex
     * (-1 for the newest).
     */
    List<Message> searchMessages(ConversationKey conversationKey, String searchContent, int startIndex, int count);

    void removeMessageById(int id);

    void clearMessages(ConversationKey conversationKey);

    List<Message> getMessages(ConversationKey conversationKey, int count);

    void getLatestMessages(ConversationKey conversationKey, int count, Callback2<List<Message>> callback);

    /**
     * The startMessageId and count pair picks the page to load; loadMoreMessages pages from
     * lastMessageId instead.
     */
    void loadMessages(ConversationKey conversationKey, int startMessageId, int count, Callback2<List<Message>> callback);

    void loadMoreMessages(ConversationKey conversationKey, int lastMessageId, Callback2<List<Message>> callback);

    /**
     * The asynchronous form of searchMessages, taking the same startIndex and count, with the
     * result passed to the callback.
     */
    void searchMessagesAsync(ConversationKey conversationKey, String searchContent, int startIndex, int count, Callback2<List<Message>> callback);

    void clearConversation(Conversation.ConversationType conversationType, String targetId);

    void deleteMessage(Message message);

    void sendMessage(Message message, Callback2<Message> callback);

    void sendMessage(Message message);

    /**
     * Places the message in the conversation at sendTimeMills (milliseconds) without delivering
     * it.
     */
    void sendMessageAt(Message message, long sendTimeMills, Callback2<Message> callback);

    void deleteMessages(List<Message> deleteList);

    void markMessageRead(Message targetMessage);

    void markConversationRead(ConversationKey conversationKey);

    void recallMessage(Message message, Callback2<Message> callback);

    void forwardMessage(Message message, Callback2<Message> callback);

    void insertMessage(Message message, Callback2<Message> callback);

    /**
     * Keeps a received message in the store although the receive chain stops it.
     */
    void save(Message message);

    void saveMessages(List<Message> messages);

    int getUnreadCount();

    void clearCache();
}
