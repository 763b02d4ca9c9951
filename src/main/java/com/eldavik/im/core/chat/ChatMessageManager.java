/*
 * Wraps the Rong client's message store and send path behind ChatMessageRepository, and acts as
 * Rong's receive listener and message sender between onStart and onStop. Sends pass through the
 * activity interceptor chain, whose last step calls sendMessageInternal, and then through the
 * guide chain on the main thread. Store answers update the conversation through the optional
 * ConversationManager2 and are announced on the event bus or through ChatManager's repository.
 * Reads go to Rong's history queries, wrapped by MessagesCallback, which either delivers
 * asynchronously or lets a worker thread block for up to ten seconds. Deletes, reads and received
 * batches each end by refreshing the cached unread total.
 */
package com.eldavik.im.core.chat;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.chat.common.CallbackExecutor;
import com.eldavik.im.core.chat.common.RongRequestException;
import com.eldavik.im.core.chat.event.MessageEvent;
import com.eldavik.im.core.chat.interceptor.InterceptorChain;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The messages of the signed-in user's chats. Outgoing messages run through the send interceptors
 * before they reach Rong and through the guide interceptors after it accepted them; incoming ones
 * arrive from the Rong receive listener and run through the receive interceptors in
 * MessageReceiveHandler.
 */
public class ChatMessageManager extends ServiceComponent<ChatView> implements ChatMessageRepository, RongIMClient.OnReceiveMessageListener,
        RongIM.MessageSender {

    /**
     * Optional: every use checks for null, so until setConversationProvider runs, conversation
     * updates are skipped.
     */
    private ConversationManager2 conversationProvider;
    /**
     * Gets each received message from onReceived and reports back through
     * notifyReceivedMessagesAdded or notifyReceivedMessageDropped.
     */
    private final MessageReceiveHandler receiveHandler = new MessageReceiveHandler(this);
    /**
     * Ids of received messages that an interceptor kept although it stopped them; every other
     * stopped message is taken out of the store.
     */
    private volatile int unreadCount;
    /**
     * Filled only by save() for messages that already have a store id. It is emptied one id at a
     * time by notifyReceivedMessageDropped, or wholly by clearCache. Example: an interceptor calls
     * save on message 57 and then stops it, so the drop removes 57 and skips the delete; a second
     * drop of 57 would delete it.
     */
    private final Set<Integer> savedMessageIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    ChatMessageManager(@NonNull ChatView chatView) {
        super(chatView);
    }

    void setConversationProvider(ConversationManager2 conversationProvider) {
        this.conversationProvider = conversationProvider;
    }

    ConversationManager2 getConversationProvider() {
        return conversationProvider;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both registrations are global on the Rong client, so this instance replaces whatever
        // listener and sender were set before, and onStop clears them rather than restoring them.
        RongIMClient.setOnReceiveMessageListener(this);
        RongIM.getInstance().setMessageSender(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RongIMClient.setOnReceiveMessageListener(null);
        RongIM.getInstance().setMessageSender(null);
    }

    @Override
    public boolean onReceived(Message message, int left) {
        Logger.info("ChatMessageManager", "onReceived : " + message.getObjectName() + ", " + left);
        // The count of messages still to come is only logged and passed on; each message of a
        // batch arrives here on its own.
        receiveHandler.handleReceived(message, left);
        return false;
    }

    /**
     * Called with the messages that came through the receive chain.
     */
    void notifyReceivedMessagesAdded(List<Message> messages) {
        // Each message updates its conversation before the received notice is posted, so listeners
        // see the conversation already changed. The unread total is refreshed once per batch, even
        // for an empty list.
        for (Message message : messages) {
            if (conversationProvider != null) {
                conversationProvider.updateConversationForMessage(message);
            }
            ChatManager.getInstance().getChatRepository().postMessageReceived(message);
        }
        refreshUnreadCount();
    }

    /**
     * Called for a received message that an interceptor stopped; unless it was saved on the way,
     * it leaves the store, so it is neither shown nor counted.
     */
    void notifyReceivedMessageDropped(Message message) {
        // Set.remove returns true only when the id was present, so a saved message is spared
        // exactly once and its mark is consumed.
        if (!savedMessageIds.remove(message.getMessageId())) {
            deleteMessages(Collections.singletonList(message));
        }
    }

    void clearConversationMessages(Conversation conversation) {
        clearMessages(ConversationKey.fromConversation(conversation));
    }

    @Override
    public void sendMessage(final Message message, final Callback2<Message> callback) {
        Logger.info("ChatMessageManager", "sendMessage : " + ConversationKey.fromMessage(message));
        // The chain ends in sendMessageInternal. Its result is switched to the main thread, so the
        // guide chain and then the callback run there.
        InterceptorChain.create(this, ChatManager.getInstance().getActivityHandlers())
                .runNext(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(Message sent) {
                        // Runs only after a successful send, with the message the chain emitted.
                        com.eldavik.im.core.chat.interceptor2.InterceptorChain
                                .create(ChatManager.getInstance().getGuideHandlers())
                                .proceedFrom(sent);
                        if (callback != null) {
                            callback.onCompleted(sent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // Any error the chain emits skips the guide chain and reaches only the log
                        // and the callback.
                        Logger.warn("ChatMessageManager", "sendMessage failed", error);
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    @Override
    public void sendMessage(Message message) {
        // With no callback, a failure shows only in the log.
        sendMessage(message, null);
    }

    /**
     * The last step of the send chain: hands the message to Rong.
     */
    public void sendMessageInternal(final Message message, final Callback2<Message> callback) {
        // No push content or push data is passed. onAttached posts the saved event ahead of the
        // network result, and then one of onSuccess and onError finishes the send.
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message attached) {
                EventBus.getDefault().post(new MessageEvent.MessageSavedEvent(attached));
            }

            @Override
            public void onSuccess(Message sent) {
                onMessageStored(sent);
                ChatManager.getInstance().getChatRepository().postMessageSent(sent);
                CallbackExecutor.MAIN_THREAD.notifyCompleted(callback, sent);
            }

            @Override
            public void onError(Message failed, RongIMClient.ErrorCode errorCode) {
                Logger.warn("ChatMessageManager", "sendMessageInternal onError " + errorCode);
                // The failed message still sits in the store, so its conversation is updated just
                // as on success before the failure is posted.
                onMessageStored(failed);
                ChatManager.getInstance().getChatRepository().postMessageFailed(failed);
                CallbackExecutor.MAIN_THREAD.notifyError(callback, new RongRequestException(errorCode));
            }
        });
    }

    /**
     * Keeps the message in the local store only; Rong does not deliver it.
     */
    public void insertMessageIgnoreStatus(final Message message, final Callback2<Message> callback) {
        // Takes the same path as insertMessage; no status is set on the message here.
        insertMessage(message, callback);
    }

    @Override
    public void insertMessage(final Message message, final Callback2<Message> callback) {
        // Only type, target, sender and content are passed. The stored copy Rong returns goes to
        // the callback, not the object passed in.
        RongIMClient.getInstance().insertMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(),
                message.getContent(), storedCallback(callback));
    }

    @Override
    public void sendMessageAt(Message message, long sendTimeMills, Callback2<Message> callback) {
        // Stamps the caller's object too, then stores a new record with that time. The send chain
        // is not involved.
        message.setSentTime(sendTimeMills);
        RongIMClient.getInstance().insertMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(),
                message.getContent(), sendTimeMills, storedCallback(callback));
    }

    /**
     * The store's answer to an insert: the conversation is updated, the saved event posted and the
     * caller told on the main thread.
     */
    private RongIMClient.ResultCallback<Message> storedCallback(final Callback2<Message> callback) {
        return new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message inserted) {
                // Unlike sendMessageInternal, the saved event is posted only after the store
                // answered, since an insert has no attach step.
                onMessageStored(inserted);
                EventBus.getDefault().post(new MessageEvent.MessageSavedEvent(inserted));
                CallbackExecutor.MAIN_THREAD.notifyCompleted(callback, inserted);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Errors skip the conversation update and the saved event.
                CallbackExecutor.MAIN_THREAD.notifyError(callback, new RongRequestException(errorCode));
            }
        };
    }

    private void onMessageStored(Message message) {
        // Also used after deletes and recalls. A null message is ignored.
        if (message != null && conversationProvider != null) {
            conversationProvider.updateConversationForMessage(message);
        }
    }

    @Override
    public void save(Message message) {
        // A positive id means the store already holds the message, so it is only marked to survive
        // a later drop. An id of 0 or below is inserted with no callback.
        if (message.getMessageId() > 0) {
            savedMessageIds.add(message.getMessageId());
        } else {
            insertMessage(message, null);
        }
    }

    @Override
    public void saveMessages(List<Message> messages) {
        if (messages != null) {
            for (Message message : messages) {
                save(message);
            }
        }
    }

    /**
     * Waits for the store's answer; called from worker threads (the receive chain, the card
     * guide), never from the main thread, which delivers the answer.
     */
    @Override
    public List<Message> searchMessages(ConversationKey conversationKey, String objectName, int startIndex, int count) {
        // No callback: the list is read only through await().
        MessagesCallback result = new MessagesCallback(null);
        RongIMClient.getInstance().getHistoryMessages(conversationKey.getType(), conversationKey.getTargetId(), objectName, startIndex, count, result);
        // Off the main thread this blocks until the answer or for at most 10 seconds. On a
        // timeout, on an error or on the main thread it returns an empty list, so callers can't
        // tell those cases from no messages.
        return result.await();
    }

    @Override
    public void searchMessagesAsync(final ConversationKey conversationKey, String objectName, int startIndex, int count, final Callback2<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversationKey.getType(), conversationKey.getTargetId(), objectName, startIndex, count,
                new MessagesCallback(callback));
    }

    @Override
    public void removeMessageById(int id) {
        RongIMClient.getInstance().deleteMessages(new int[]{id}, null);
    }

    @Override
    public void clearMessages(final ConversationKey conversationKey) {
        RongIMClient.getInstance().clearMessages(conversationKey.getType(), conversationKey.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean cleared) {
                Logger.info("ChatMessageManager", "clearMessages " + conversationKey + " : " + cleared);
                if (conversationProvider != null && Boolean.TRUE.equals(cleared)) {
                    conversationProvider.asyncFetchConversation(conversationKey, null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.warn("ChatMessageManager", "clearMessages onError " + errorCode);
            }
        });
    }

    @Override
    public List<Message> getMessages(ConversationKey conversationKey, int count) {
        // Blocks like searchMessages, so the same thread rule holds.
        return searchMessages(conversationKey, null, -1, count);
    }

    @Override
    public void getLatestMessages(ConversationKey conversationKey, int count, Callback2<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(conversationKey.getType(), conversationKey.getTargetId(), count, new MessagesCallback(callback));
    }

    @Override
    public void loadMessages(ConversationKey conversationKey, int startMessageId, int count, Callback2<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversationKey.getType(), conversationKey.getTargetId(), startMessageId, count,
                new MessagesCallback(callback));
    }

    @Override
    public void loadMoreMessages(ConversationKey conversationKey, int lastMessageId, Callback2<List<Message>> callback) {
        // Fixed page of 20 messages counted from lastMessageId.
        loadMessages(conversationKey, lastMessageId, 20, callback);
    }

    @Override
    public void clearConversation(Conversation.ConversationType conversationType, String targetId) {
        clearMessages(ConversationKey.of(conversationType, targetId));
    }

    @Override
    public void deleteMessage(Message message) {
        deleteMessages(Collections.singletonList(message));
    }

    @Override
    public void deleteMessages(final List<Message> deleteList) {
        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }
        int[] ids = new int[deleteList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = deleteList.get(i).getMessageId();
        }
        // Rong's Boolean answer is not checked. On success every listed message gets a deleted
        // event and a conversation update, and then the unread total is refreshed once. On error
        // nothing is posted.
        RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean deleted) {
                for (Message message : deleteList) {
                    EventBus.getDefault().post(new MessageEvent.MessageDeletedEvent(message));
                    onMessageStored(message);
                }
                refreshUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.warn("ChatMessageManager", "deleteMessages onError " + errorCode);
            }
        });
    }

    @Override
    public void markMessageRead(final Message targetMessage) {
        // The read event is posted right away, before the store has cleared the unread status, and
        // it is posted even if that clearing fails.
        markConversationRead(ConversationKey.fromMessage(targetMessage));
        EventBus.getDefault().post(new MessageEvent.MessageReadEvent(targetMessage));
    }

    @Override
    public void markConversationRead(final ConversationKey conversationKey) {
        // Clears the unread status of the whole conversation, not just one message. On any success
        // the conversation is refetched and the total refreshed, whatever the Boolean says.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationKey.getType(), conversationKey.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean cleared) {
                if (conversationProvider != null) {
                    conversationProvider.asyncFetchConversation(conversationKey, null);
                }
                refreshUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.warn("ChatMessageManager", "markConversationRead onError " + errorCode);
            }
        });
    }

    @Override
    public void recallMessage(final Message message, final Callback2<Message> callback) {
        RongIMClient.getInstance().recallMessage(message, null, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage notification) {
                // The caller's own message object is changed, its content replaced by the recall
                // notice, so the posted event, the conversation update and the callback all carry
                // the notice.
                message.setContent(notification);
                ChatManager.getInstance().getChatRepository().postMessageRecalled(message);
                onMessageStored(message);
                CallbackExecutor.MAIN_THREAD.notifyCompleted(callback, message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                CallbackExecutor.MAIN_THREAD.notifyError(callback, new RongRequestException(errorCode));
            }
        });
    }

    /**
     * Sends a copy of the message's content to the conversation the message names.
     */
    @Override
    public void forwardMessage(Message message, Callback2<Message> callback) {
        // The copy is a new message and takes the full send path, interceptors and guide chain
        // included. Nothing of the original but target, type and content is carried over.
        sendMessage(Message.obtain(message.getTargetId(), message.getConversationType(), message.getContent()), callback);
    }

    /**
     * The total last reported by the store.
     */
    @Override
    public int getUnreadCount() {
        // Zero until the first refresh succeeds; a failed refresh keeps the old value.
        return unreadCount;
    }

    private void refreshUnreadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // Written before posting, so a listener reading getUnreadCount sees the same
                // number. A null answer counts as 0.
                unreadCount = count != null ? count : 0;
                ChatManager.getInstance().getChatRepository().postUnreadCountChanged(unreadCount);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.warn("ChatMessageManager", "getTotalUnreadCount onError " + errorCode);
            }
        });
    }

    @Override
    public void clearCache() {
        // Forgets only the saved-id marks; stored messages and the unread total stay.
        savedMessageIds.clear();
    }

    /**
     * Hands a Rong list result on the main thread, an empty list instead of null.
     */
    private static class MessagesCallback extends RongIMClient.ResultCallback<List<Message>> {
        private final Callback2<List<Message>> callback;
        /**
         * Released once by either answer; await() waits on it.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Starts as an empty list and is replaced only by a non-null success, so an error, a null
         * answer or a timeout all read as empty. Volatile because it is written on the callback's
         * thread and read by the waiting one.
         */
        private volatile List<Message> result = new ArrayList<>();

        MessagesCallback(Callback2<List<Message>> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<Message> messages) {
            if (messages != null) {
                result = messages;
            }
            // The latch is released before the callback is notified, so a blocked worker resumes
            // without waiting for the main-thread delivery.
            done.countDown();
            CallbackExecutor.MAIN_THREAD.notifyCompleted(callback, result);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            done.countDown();
            CallbackExecutor.MAIN_THREAD.notifyError(callback, new RongRequestException(errorCode));
        }

        List<Message> await() {
            // On the main thread it never waits, since the answer is delivered there. It returns
            // whatever result holds at that moment, normally the initial empty list.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    // The returned boolean, which tells a timeout from an answer, is ignored;
                    // either way result is returned as it stands.
                    done.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller and returns the current result.
                    Thread.currentThread().interrupt();
                }
            }
            return result;
        }
    }
}
