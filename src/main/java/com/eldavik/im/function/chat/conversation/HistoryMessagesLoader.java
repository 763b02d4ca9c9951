/*
 * Loads a conversation's history backwards in pages of 20 messages. load sends a request anchored
 * at oldestMessageId, and the loading flag blocks a second request until the first one answers.
 * The result path reverses the page, moves the anchor to its first message and hands the page to
 * the listener. An empty or null page ends paging for good, because hasMore turns false and load
 * does nothing from then on.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;

import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.List;

public class HistoryMessagesLoader implements ConversationPresenterContract {

    private boolean loading;

    private MessageLoadListener listener;

    private boolean hasMore = true;

    /**
     * Stays -1 until the first non-empty page arrives, and is passed unchanged to the repository
     * as the anchor for the first request.
     */
    private int oldestMessageId = -1;

    private final ConversationKey target;

    public HistoryMessagesLoader(@NonNull ConversationKey target) {
        this.target = target;
    }

    private void setLoading(boolean flag) {
        loading = flag;
    }

    private void setHasMore(boolean flag) {
        hasMore = flag;
    }

    private boolean isLoading() {
        return loading;
    }

    private boolean canLoadMore() {
        return hasMore;
    }

    @Override
    public final void load() {
        // Logs the anchor and both flags on every call, including calls that end up doing nothing.
        Logger.info("HistoryMessagesLoader", target.toString() + " loadMessageList mOldestMessageId= " + oldestMessageId + ", loading=" + isLoading() + ", loadMore=" + canLoadMore());

        if (!isLoading() && canLoadMore()) {
            setLoading(true);
            ChatServiceLocator.getChatMessageRepository().loadMessages(target, oldestMessageId, 20, new Callback2() {
                public void onMessagesLoaded(List<Message> rongMessages) {
                    Logger.info("HistoryMessagesLoader", "loadMessageList onCompleted");
                    HistoryMessagesLoader.this.onMessagesLoaded(rongMessages);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.info("HistoryMessagesLoader", "loadMessageList onError");
                    // Only the loading flag is reset, so hasMore stays true and the next load
                    // retries the same anchor.
                    setLoading(false);
                }

                @Override
                public void onCompleted(Object param) {
                    // Resolves to the anonymous class's own onMessagesLoaded, which logs and then
                    // forwards to the outer handler.
                    onMessagesLoaded((List) param);
                }
            });
        }
    }

    @Override
    public void setListener(MessageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    private void onMessagesLoaded(List<Message> list) {
        boolean empty = true;

        // Cleared first, so a later load can start whatever this page holds.
        setLoading(false);

        if (list != null && !list.isEmpty()) {
            empty = false;
        }

        if (!empty) {
            Collections.reverse(list);
            // After the reversal the first element becomes the anchor for the next request; it
            // advances even when no listener is set, and the page is then dropped.
            oldestMessageId = list.get(0).getMessageId();

            if (listener != null) {
                listener.onMessagesLoaded(list);
            }
        } else {
            // The listener is not called for an empty page.
            setHasMore(false);
        }
    }

}
