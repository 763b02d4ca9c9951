/*
 * Keeps an in-memory cache of RongIMClient conversations keyed by ConversationKey and wraps the
 * SDK's asynchronous conversation calls. Starting the component registers it with the synchronizer
 * and the connection manager, and a CONNECTED status triggers a forced sync. Most setters look in
 * the cache first. On a miss they fetch the conversation from the SDK, which also caches it, and
 * then apply the change. SDK successes update the cached Conversation object in place and post a
 * created, updated, pinned or removed event through the chat repository. List loads reach
 * registered listeners on the handler executor.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.executor.AppExecutors;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.chat.common.CallbackExecutor;
import com.eldavik.im.core.chat.common.ChatInfoException;
import com.eldavik.im.core.chat.common.RongRequestException;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConversationManager2 extends ServiceComponent<ChatView> implements ConversationApi, ChatConnectionListener {
    /**
     * Local mirror of the SDK conversation list; it is replaced wholesale by setConversations and
     * changed per key by updateConversation and removeLocalConversation.
     */
    private Map<ConversationKey, Conversation> conversations = new ConcurrentHashMap<ConversationKey, Conversation>();
    private AllConversationsSynchronizer syncer = new AllConversationsSynchronizer();
    /**
     * A concurrent queue lets listeners be iterated on the handler executor while others register
     * or unregister.
     */
    private Collection<ConversationListCallback> listeners = new ConcurrentLinkedQueue<ConversationListCallback>();
    /**
     * Optional: when set, removing a conversation also clears its messages; when null, only the
     * cache entry and the removed event are handled.
     */
    private ChatMessageManager removedListener;

    ConversationManager2(@NonNull ChatView chatView) {
        super(chatView);
    }

    void setRemovedListener(ChatMessageManager removedListener) {
        this.removedListener = removedListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The synchronizer gets this manager as its listener before the initial sync starts;
        // reconnects trigger further syncs through onConnectionStatusChanged.
        syncer.setListener(this);
        syncer.startSync();
        ChatManager.getInstance().getConnectionManager().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the listeners and the connection subscription are dropped; cached conversations
        // stay in the map.
        listeners.clear();
        ChatManager.getInstance().getConnectionManager().removeListener(this);
    }

    @Override
    public List<Conversation> getConversations() {
        // Returns a snapshot copy whose order follows the hash map, not time, so callers can sort
        // or iterate it without touching the cache.
        return new ArrayList<Conversation>(conversations.values());
    }

    @Override
    public Conversation getConversation(ConversationKey key) {
        return conversations.get(key);
    }

    @Override
    public void removeConversation(final ConversationKey key) {
        Logger.info("ConversationManager", "removeConversation " + key);
        // Only a cached conversation is removed; an unknown key is logged and ignored, with no SDK
        // fetch.
        Conversation conversation = getConversation(key);
        if (conversation != null) {
            removeRongConversation(conversation);
        }
    }

    /**
     * The cache entry, the removed event and message clearing all happen only after the SDK
     * reports true, so a false or error result leaves everything in place.
     */
    private void removeRongConversation(Conversation conversation) {
        try {
            final Conversation finalConversation = conversation;
            RongIMClient.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleRemoveResult((Boolean) o);
                }

                public void handleRemoveResult(Boolean aBoolean) {
                    Logger.info("ConversationManager", "removeConversation onSuccess aBoolean = " + aBoolean
                            + ", TargetId=" + finalConversation.getTargetId());
                    if (aBoolean != null && aBoolean) {
                        removeLocalConversation(finalConversation);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.info("ConversationManager", "removeConversation onError errorCode = " + errorCode);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while issuing the call are printed and swallowed; no callback or
            // event follows.
            e.printStackTrace();
        }
    }

    @Override
    public void setConversationTop(final ConversationKey key, final boolean top) {
        // On a cache miss the conversation is fetched and cached first, then the pin is applied; a
        // failed fetch is dropped silently.
        final Conversation conversation = getConversation(key);
        if (conversation != null) {
            setTopInRong(conversation, top);
        }
        else {
            asyncFetchConversation(key, new Callback2<Conversation>() {
                @Override
                public void onCompleted(Conversation conversation) {
                    handleFetched(conversation);
                }

                void handleFetched(Conversation con) {
                    if (con != null) {
                        setTopInRong(con, top);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    private void setTopInRong(final Conversation conversation, final boolean top) {
        // The SDK is not called when the cached flag already matches, so pinning an already pinned
        // conversation posts no event.
        if (top != conversation.isTop()) {
            try {
                RongIMClient.getInstance().setConversationToTop(conversation.getConversationType(), conversation.getTargetId(), top, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleTopResult((Boolean) o);
                    }

                    void handleTopResult(Boolean aBoolean) {
                        Logger.info("ConversationManager", "setConversationToTop onSuccess aBoolean = " + aBoolean);
                        // The local flag and the pin event follow any success callback, even when
                        // the reported Boolean is false.
                        conversation.setTop(top);
                        ChatManager.getInstance().getChatRepository().postConversationToTop(conversation);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.warn("ConversationManager", "setConversationToTop onError errorCode = " + errorCode);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addListener(ConversationListCallback listener) {
        // Null and already registered listeners are ignored, so each listener is notified once per
        // load.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void fetchConversation(final ConversationKey key, final Callback2<Conversation> callback) {
        try {
            // Reports on the main thread in one of four ways: the conversation after caching it,
            // ChatInfoException when the SDK returns null, RongRequestException on an SDK error
            // code, or the thrown exception when the call itself fails.
            RongIMClient.getInstance().getConversation(key.getType(), key.getTargetId(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleConversation((Conversation) o);
                }

                void handleConversation(Conversation conversation) {
                    if (conversation != null) {
                        Logger.info("ConversationManager", "getConversation onSuccess conversation=" + key + ", " + conversation.getLatestMessage());
                        // The cache is updated before the callback runs, so the callback can
                        // already read the result through getConversation.
                        updateConversation(conversation);
                        CallbackExecutor.MAIN_THREAD.notifyCompleted(callback, conversation);
                    } else {
                        Logger.info("ConversationManager", "getConversation onSuccess conversation is null");
                        CallbackExecutor.MAIN_THREAD.notifyError(callback, new ChatInfoException(key));
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.warn("ConversationManager", "getConversation onError errorCode = " + errorCode);
                    CallbackExecutor.MAIN_THREAD.notifyError(callback, new RongRequestException(errorCode));
                }
            });
        } catch (Exception e) {
            Logger.info("ConversationManager", "getConversation", e);
            CallbackExecutor.MAIN_THREAD.notifyError(callback, e);
        }
    }

    /**
     * Same flow as fetchConversation, but callbacks go through DEFAULT_THREAD instead of the main
     * thread. The setters use it when a conversation is missing from the cache.
     */
    void asyncFetchConversation(final ConversationKey key, final Callback2<Conversation> callback) {
        try {
            RongIMClient.getInstance().getConversation(key.getType(), key.getTargetId(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleConversation((Conversation) o);
                }

                void handleConversation(Conversation conversation) {
                    if (conversation != null) {
                        Logger.info("ConversationManager", "asyncGetConversation onSuccess conversation=" + key + ", " + conversation.getLatestMessage());
                        updateConversation(conversation);
                        CallbackExecutor.DEFAULT_THREAD.notifyCompleted(callback, conversation);
                    } else {
                        Logger.info("ConversationManager", "asyncGetConversation onSuccess conversation is null");
                        CallbackExecutor.DEFAULT_THREAD.notifyError(callback, new ChatInfoException(key));
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.warn("ConversationManager", "asyncGetConversation onError errorCode = " + errorCode);
                    CallbackExecutor.DEFAULT_THREAD.notifyError(callback, new RongRequestException(errorCode));
                }
            });
        } catch (Exception e) {
            Logger.info("ConversationManager", "asyncGetConversation", e);
            CallbackExecutor.DEFAULT_THREAD.notifyError(callback, e);
        }
    }

    void updateConversationForMessage(final Message message) {
        // No callback is passed: the fetch runs only for its side effects, which refresh the
        // cached entry and post a created or updated event for the message's conversation.
        asyncFetchConversation(ConversationKey.fromMessage(message), null);
    }

    @Override
    public void removeListener(ConversationListCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Replaces the whole cache with the given list, treating null as empty, then hands that same
     * list, possibly null, to every listener.
     */
    void setConversations(final List<Conversation> list) {
        conversations.clear();
        if (list != null) {
            for (Conversation conversation : list) {
                conversations.put(ConversationKey.fromConversation(conversation), conversation);
            }
        }

        // Listeners are called on the handler executor, after the map has already been rebuilt.
        AppExecutors.handlerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (ConversationListCallback listener : listeners) {
                    listener.onConversationsLoaded(list);
                }
            }
        });
    }

    void saveConversation(final Conversation conversation) {
        // Posts an update event only; the cache already holds this object.
        ChatManager.getInstance().getChatRepository().postConversationUpdate(conversation);
    }

    private void updateConversation(Conversation conversation) {
        // The key is built from type and target id, and the fetched data is merged into any cached
        // entry under it.
        ConversationKey key = new ConversationKey(conversation.getConversationType(), conversation.getTargetId());
        Conversation exist = getConversation(key);
        // 组合数据
        if (exist == null) {
            // A new conversation is stored as is and announced as created, without an update
            // event.
            conversations.put(key, conversation);
            ChatManager.getInstance().getChatRepository().postConversationCreated(conversation);
        } else {
            // An existing entry is overwritten field by field, so code holding the cached
            // Conversation object sees the new values; the fetched object itself is then
            // discarded.
            exist.setLatestMessageId(conversation.getLatestMessageId());
            exist.setLatestMessage(conversation.getLatestMessage());
            exist.setSentTime(conversation.getSentTime());
            exist.setSentStatus(conversation.getSentStatus());
            exist.setReceivedTime(conversation.getReceivedTime());
            exist.setReceivedStatus(conversation.getReceivedStatus());
            exist.setSenderUserId(conversation.getSenderUserId());
            exist.setSenderUserName(conversation.getSenderUserName());
            exist.setConversationTitle(conversation.getConversationTitle());
            exist.setMentionedCount(conversation.getMentionedCount());
            exist.setConversationType(conversation.getConversationType());
            exist.setDraft(conversation.getDraft());
            exist.setNotificationStatus(conversation.getNotificationStatus());
            exist.setObjectName(conversation.getObjectName());
            exist.setPortraitUrl(conversation.getPortraitUrl());
            exist.setTargetId(conversation.getTargetId());
            exist.setTop(conversation.isTop());
            exist.setUnreadMessageCount(conversation.getUnreadMessageCount());
            // Only the merge branch posts an update event.
            saveConversation(exist);
        }
    }

    private void removeLocalConversation(Conversation conversation) {
        // The entry leaves the cache before the removed event is posted, so handlers of that event
        // no longer find it through getConversation.
        conversations.remove(ConversationKey.fromConversation(conversation));
        ChatManager.getInstance().getChatRepository().postConversationRemoved(conversation);
        if (removedListener != null) {
            removedListener.clearConversationMessages(conversation);
        }
    }

    @Override
    public void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // Only CONNECTED starts a sync, with true passed; every other status is ignored.
            syncer.sync(true);
        }
    }

    @Override
    public Conversation.ConversationNotificationStatus getNotificationStatus(ConversationKey key) {
        Conversation conversation = getConversation(key);
        // Reads only the cache, with no SDK call; returns null when the conversation has not been
        // loaded.
        return conversation != null ? conversation.getNotificationStatus() : null;
    }

    @Override
    public void fetchNotificationStatus(final ConversationKey key, final Callback2<Conversation.ConversationNotificationStatus> callback) {
        try {
            RongIMClient.getInstance().getConversationNotificationStatus(key.getType(), key.getTargetId(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleStatus((Conversation.ConversationNotificationStatus) o);
                }

                void handleStatus(Conversation.ConversationNotificationStatus status) {
                    // The callback is notified first. The status is then passed to
                    // setNotificationStatus, which issues a set call to the SDK and updates the
                    // cached conversation on success.
                    CallbackExecutor.DEFAULT_THREAD.notifyCompleted(callback, status);
                    setNotificationStatus(key, status);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.warn("ConversationManager", "getConversationNotificationStatus onError " + errorCode);
                    CallbackExecutor.DEFAULT_THREAD.notifyError(callback, new RongRequestException(errorCode));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CallbackExecutor.DEFAULT_THREAD.notifyError(callback, e);
        }
    }

    @Override
    public void setNotificationStatus(ConversationKey key, final Conversation.ConversationNotificationStatus status) {
        final Conversation conversation = getConversation(key);
        if (conversation != null) {
            setNotificationStatusInRong(conversation, status);
        } else {
            // Unlike the other setters, a cache miss goes through fetchConversation, so the
            // intermediate fetch reports on the main thread; fetch errors are ignored.
            fetchConversation(key, new Callback2<Conversation>() {
                @Override
                public void onCompleted(Conversation conversation) {
                    handleFetched(conversation);
                }

                void handleFetched(Conversation con) {
                    if (con != null) {
                        setNotificationStatusInRong(con, status);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    @Override
    public void saveDraft(ConversationKey key, final String draft) {
        // Null or empty text is ignored, so this cannot clear a draft; clearDraft handles that
        // case.
        if (!TextUtils.isEmpty(draft)) {
            final Conversation conversation = getConversation(key);
            if (conversation != null) {
                saveDraftInRong(conversation, draft);
            } else {
                asyncFetchConversation(key, new Callback2<Conversation>() {
                    @Override
                    public void onCompleted(Conversation conversation) {
                        handleFetched(conversation);
                    }

                    void handleFetched(Conversation con) {
                        if (con != null) {
                            saveDraftInRong(con, draft);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }
    }

    private void saveDraftInRong(final Conversation conversation, final String draft) {
        // The SDK is not called when the draft is unchanged; TextUtils.equals treats two nulls as
        // equal.
        if (!TextUtils.equals(draft, conversation.getDraft())) {
            try {
                RongIMClient.getInstance().saveTextMessageDraft(conversation.getConversationType(), conversation.getTargetId(), draft, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleDraftResult((Boolean) o);
                    }

                    void handleDraftResult(Boolean aBoolean) {
                        Logger.info("ConversationManager", "saveDraft onSuccess : " + aBoolean);
                        // The local draft is set on any success callback, but the update event is
                        // posted only when the SDK reports true.
                        conversation.setDraft(draft);
                        if (aBoolean != null && aBoolean) {
                            saveConversation(conversation);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.info("ConversationManager", "saveDraft onError : " + errorCode);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearDraft(ConversationKey key) {
        // Cached conversations are cleared directly; otherwise the conversation is fetched and
        // cached first, and a failed fetch is ignored.
        Conversation conversation = getConversation(key);
        if (conversation != null) {
            clearDraftLocal(conversation);
        } else {
            asyncFetchConversation(key, new Callback2<Conversation>() {
                @Override
                public void onCompleted(Conversation conversation) {
                    handleFetched(conversation);
                }

                void handleFetched(Conversation con) {
                    if (con != null) {
                        clearDraftLocal(con);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    @Override
    public String getHandler(String name) {
        // cut off everything from the last zero-width space on
        int pos = name.lastIndexOf('\u200B');
        // Example: for "abc", a zero-width space and "12", pos is 3 and "abc" is returned. With no
        // such character (-1), or with it only at index 0, the name comes back unchanged. A null
        // name throws NullPointerException.
        return pos > 0 ? name.substring(0, pos) : name;
    }

    private void clearDraftLocal(final Conversation conversation) {
        // With no current draft nothing happens: no SDK call and no event.
        if (!TextUtils.isEmpty(conversation.getDraft())) {
            try {
                RongIMClient.getInstance().clearTextMessageDraft(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleClearResult((Boolean) o);
                    }

                    void handleClearResult(Boolean aBoolean) {
                        Logger.info("ConversationManager", "clearDraft onSuccess : " + aBoolean);
                        // On success the draft is emptied and an update posted, whatever Boolean
                        // the SDK reported.
                        conversation.setDraft("");
                        saveConversation(conversation);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.info("ConversationManager", "clearDraft onError : " + errorCode);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the requested status; on success the cache keeps the status returned by the SDK, not
     * the requested one, and an update event is posted.
     */
    private void setNotificationStatusInRong(final Conversation conversation, final Conversation.ConversationNotificationStatus status) {
        try {
            RongIMClient.getInstance().setConversationNotificationStatus(conversation.getConversationType(), conversation.getTargetId(), status, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleNotificationResult((Conversation.ConversationNotificationStatus) o);
                }

                void handleNotificationResult(Conversation.ConversationNotificationStatus codes) {
                    conversation.setNotificationStatus(codes);
                    Logger.info("ConversationManager", "onSuccess");
                    saveConversation(conversation);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.info("ConversationManager", "onError : " + errorCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
