/*
 * Fetches the private, group and customer-service conversation list from the Rong IM client once
 * and hands it to a ConversationManager2 listener. startSync reads the current connection state
 * and calls sync. sync does nothing while a fetch is in flight, after a fetch has succeeded, when
 * no listener is set, or when the listener is not running. On success the list goes to the
 * listener and the synced flag blocks later fetches. On error the syncing flag is cleared and
 * startSync is scheduled again on the work handler after 10 seconds.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ThreadUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

class AllConversationsSynchronizer {
    private ConversationManager2 listener;
    /**
     * Set only after a successful fetch and never cleared in this class, so once true every later
     * sync call returns at the first check.
     */
    private boolean synced;
    /**
     * Keeps overlapping requests out; it is cleared on success, on error and when the request call
     * itself throws.
     */
    private boolean syncing;

    void setListener(ConversationManager2 listener) {
        this.listener = listener;
    }

    void startSync() {
        sync(ChatManager.getInstance().getConnectionManager().isConnected());
    }

    void sync(final boolean isChatConnected) {
        if (isSyncing() || isSynced() || listener == null || !listener.isRunning()) {
            return;
        }

        // When disconnected only a warning is logged and no retry is scheduled, so another sync or
        // startSync call is needed later.
        if (!isChatConnected) {
            Logger.warn("AllConversationsSynchronizer", "syncAllConversations chat unconnected");
        } else {
            setSyncing(true);
            try {
                RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleConversations((List<Conversation>) o);
                    }

                    private void handleConversations(List<Conversation> conversations) {
                        Logger.error("AllConversationsSynchronizer",
                                "syncAllConversations onSuccess : " + (conversations != null ? conversations.size() : 0));
                        if (listener != null) {
                            listener.setConversations(conversations);
                        }
                        setSyncing(false);
                        setSynced(true);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.error("AllConversationsSynchronizer", "syncAllConversations onError errorCode = " + errorCode);
                        setSyncing(false);
                        ThreadUtils.getWorkHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info("AllConversationsSynchronizer", "re syncAllConversations");
                                // The retry goes through startSync, so it rereads the connection
                                // state and rechecks every guard; if the listener has stopped by
                                // then, the retry ends there.
                                startSync();
                            }
                        }, 10000);
                    }
                }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.CUSTOMER_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag here lets a later call try again after the request could not
                // be started.
                setSyncing(false);
            }
        }
    }

    private synchronized boolean isSynced() {
        return synced;
    }

    private synchronized void setSynced(boolean synced) {
        this.synced = synced;
    }

    private synchronized boolean isSyncing() {
        return syncing;
    }

    private synchronized void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }
}
