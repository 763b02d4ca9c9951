/*
 * Contract for a message source that loads batches on request, reports them to one listener, and
 * says whether more remain.
 */
package com.eldavik.im.function.chat.conversation;

import io.rong.imlib.model.Message;

import java.util.List;

public interface ConversationPresenterContract {
    interface MessageLoadListener {
        void onMessagesLoaded(List<Message> messages);
    }

    void load();

    void setListener(MessageLoadListener listener);

    boolean hasMore();
}
