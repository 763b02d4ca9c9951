/*
 * Buffers received messages per target ID until that conversation has been fetched. The fetch
 * callback then runs each buffered message through the receive chain and reports the results to
 * the ChatMessageManager in one batch. handleReceived queues each message and may start a fetch;
 * the callback takes the whole queue, so messages that arrive while a fetch is in flight join the
 * same batch.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.interceptor.receive.IndexedMessageChain;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageReceiveHandler {

    private final ChatMessageManager dispatcher;
    /**
     * Maps a target ID to the messages waiting on its conversation fetch; an entry is removed only
     * when a fetch completes.
     */
    private Map<String, List<Message>> pendingMessages = new ConcurrentHashMap<>();

    public MessageReceiveHandler(ChatMessageManager dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * A fetch starts when left is 0 or the message opened a new list; for left values 2, 1 and 0
     * on one target, the first and last calls each start a fetch.
     */
    void handleReceived(final Message message, int left) {
        String targetId = message.getTargetId();
        Logger.info("MessageReceiveHandler", "handleMessage : " + targetId + ", " + left);

        // Looking up, creating and adding to the pending list share one lock with the removal on
        // completion, so a message never lands in a list that was already taken.
        List<Message> messageList;
        synchronized (pendingMessages) {
            messageList = pendingMessages.get(targetId);
            if (messageList == null) {
                messageList = Collections.synchronizedList(new ArrayList<Message>());
                pendingMessages.put(targetId, messageList);
            }

            messageList.add(message);
        }

        do {
            // Without a provider, the message stays queued and goes out with a later fetch for the
            // same target.
            if (dispatcher.getConversationProvider() == null) {
                return;
            }

            if (left == 0 || messageList.size() == 1) {
                dispatcher.getConversationProvider().asyncFetchConversation(ConversationKey.fromMessage(message), new Callback2<Conversation>() {
                    @Override
                    public void onCompleted(Conversation conversation) {
                        List<Message> messages;
                        synchronized (pendingMessages) {
                            // A second fetch for the same target that finishes after the first
                            // finds no list, and then reports an empty batch.
                            messages = pendingMessages.remove(message.getTargetId());
                        }
                        int count = messages != null ? messages.size() : 0;

                        Logger.info("MessageReceiveHandler", "handleMessage when asyncGetConversation onCompleted : " + count);

                        List<Message> receivedMessages = new ArrayList<>();
                        for (int index = 0; index < count; index++) {
                            Message original = messages.get(index);
                            // Indexes run backwards, so for three queued messages a, b and c the
                            // chain gets 2, 1 and 0; a null result reports the original as
                            // dropped.
                            Message m = IndexedMessageChain.createIndexed(ChatManager.getInstance().getMessageHandlers(), count - 1 - index)
                                    .proceedFrom(original);
                            if (m != null) {
                                receivedMessages.add(m);
                            } else {
                                dispatcher.notifyReceivedMessageDropped(original);
                            }
                        }

                        dispatcher.notifyReceivedMessagesAdded(receivedMessages);

                        Logger.info("MessageReceiveHandler", "handleMessage onCompleted when asyncGetConversation onCompleted : " + receivedMessages.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list stays queued, and its messages go out with the next
                        // completed fetch for this target.
                        Logger.warn("MessageReceiveHandler", "onReceived asyncGetConversation onError", e);
                    }
                });
            }
        } while (false);
    }

}
