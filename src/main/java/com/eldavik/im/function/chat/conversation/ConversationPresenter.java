/*
 * Loads a conversation's message history through a contract and hands it to a Listener as
 * UIMessage objects. Text messages are emoji-processed first. The contract is a single
 * HistoryMessagesLoader, or a CompositePresenter over two loaders when the conversation is linked.
 * A target load count makes the presenter keep loading and gathering batches until enough are
 * collected or the source runs out. On start it loads and tells any registered message handlers
 * that the conversation is open. On stop it drops the listener and releases the conversation, and
 * the linked one too, from the registry.
 */
package com.eldavik.im.function.chat.conversation;

import android.text.SpannableStringBuilder;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatMessageHandler;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.lifecycle.BasePresenter;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationPresenter extends BasePresenter implements ConversationPresenterContract.MessageLoadListener {
    private Listener listener;
    private final ConversationKey conversationKey;
    /**
     * Number of messages the caller wants gathered before delivery; 0 means each batch is
     * delivered as soon as it arrives.
     */
    private int targetLoadCount = 0;
    /**
     * Batches gathered while a target count is active; it is null whenever nothing is buffered.
     */
    private List<Message> pendingMessages;
    private final ConversationPresenterContract contract;

    /**
     * Static map from conversation key to presenter. register replaces any presenter already
     * stored under the same key.
     */
    private static final Map<ConversationKey, ConversationPresenter> PRESENTERS = new HashMap<>();

    public interface Listener {
        void onMessageListLoaded(List<UIMessage> uiMessages);
    }

    public ConversationPresenter(ConversationKey conversationKey, ConversationPresenterContract contract) {
        this.conversationKey = conversationKey;
        this.contract = contract;
        // The presenter registers itself as the contract's listener, so every loaded batch comes
        // back through onMessagesLoaded.
        contract.setListener(this);
    }

    public ConversationKey getConversationKey() {
        return conversationKey;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadMessages() {
        contract.load();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationKey.getType();
    }

    public String getTargetId() {
        return conversationKey.getTargetId();
    }

    /**
     * Loads the first batch, then looks up the target id in each of the three handler maps. Any
     * handler found is notified that the conversation was opened, and missing ones are skipped.
     */
    @Override
    protected void onStart() {
        Logger.info("ConversationPresenter", "onCreate");

        loadMessages();

        final ChatMessageHandler handler = ChatServiceLocator.getMessageHandlers().get(conversationKey.getTargetId());
        if (handler != null) {
            handler.onConversationOpened();
        }
        final ChatMessageHandler handlerCP = ChatServiceLocator.getCpMessageHandlers().get(conversationKey.getTargetId());
        if (handlerCP != null) {
            handlerCP.onConversationOpened();
        }
        final ChatMessageHandler handlerAfterwork = ChatServiceLocator.getAfterworkMessageHandlers().get(conversationKey.getTargetId());
        if (handlerAfterwork != null) {
            handlerAfterwork.onConversationOpened();
        }
    }

    @Override
    protected void onStop() {
        Logger.info("ConversationPresenter", "onDestroy");

        // The listener is cleared first, so batches that arrive later are still handled but not
        // delivered to anyone.
        setListener(null);

        releasePresenter();
    }


    /**
     * Releases this conversation's registry entry and, when it is linked, the linked
     * conversation's entry as well.
     */
    public void releasePresenter() {
        ChatServiceLocator.getConversationRegistry().release(conversationKey);
        // a linked conversation is released together with this one
        if (ChatServiceLocator.getLinkedConversation().isLinkedTo(conversationKey)) {
            ChatServiceLocator.getConversationRegistry().release(ChatServiceLocator.getLinkedConversation().getKey());
        }
    }

    /**
     * Expects a non-null list. Each message is wrapped one to one, and text messages with content
     * also get a spannable with emoji applied.
     */
    protected final List<UIMessage> toUiMessages(List<Message> messages) {
        final List<UIMessage> uiMessages = new ArrayList<>();

        for (Message message : messages) {
            final UIMessage uiMessage = UIMessage.obtain(message);

            if (message.getContent() instanceof TextMessage) {
                final TextMessage textContent = (TextMessage) message.getContent();
                if (textContent.getContent() != null) {
                    final SpannableStringBuilder builder = new SpannableStringBuilder(textContent.getContent());
                    AndroidEmoji.ensure(builder);
                    uiMessage.setTextMessageContent(builder);
                }
            }

            uiMessages.add(uiMessage);
        }

        return uiMessages;
    }

    @Override
    public void onMessagesLoaded(List<Message> messages) {
        Logger.info("ConversationPresenter", "onMessagesLoaded,start,mTargetLoadCount = " + targetLoadCount);
        // With target 30 and batches of 20: the first batch leaves pending at 20, and 30 - 20 > 0
        // triggers another load. The second leaves pending at 40, so the target resets and all 40
        // are delivered at once.
        if (targetLoadCount > 0) {
            if (pendingMessages == null) {
                pendingMessages = new ArrayList<>();
            }

            if (messages != null) {
                // Each new batch is inserted in front of the messages already gathered.
                pendingMessages.addAll(0, messages);
            }

            // Keeps loading only while short of the target and the contract reports more. An
            // exhausted source delivers whatever was gathered.
            if (((targetLoadCount - pendingMessages.size()) > 0) && contract.hasMore()) {
                Logger.info("ConversationPresenter", "onMessagesLoaded,end1,mTargetLoadCount = " + targetLoadCount);
                loadMessages();
                return;
            }

            // Reset so that later batches go straight to the listener.
            targetLoadCount = 0;
        }

        Logger.info("ConversationPresenter", "onMessagesLoaded,end2,mTargetLoadCount = " + targetLoadCount);

        if (listener != null) {
            // Buffered messages take priority over the current batch, which is already part of
            // them; the buffer is then cleared.
            if (pendingMessages != null) {
                listener.onMessageListLoaded(toUiMessages(pendingMessages));
                pendingMessages = null;
            } else {
                listener.onMessageListLoaded(toUiMessages(messages));
            }
        }
    }

    /**
     * Setting the count starts a load right away; pass 0 to deliver only the next batch directly.
     */
    public void setTargetLoadCount(int count) {
        targetLoadCount = count;

        loadMessages();
    }

    public static void register(ConversationKey conversationKey, ConversationPresenter presenter) {
        PRESENTERS.put(conversationKey, presenter);
    }

    public static void unregister(ConversationKey conversationKey) {
        PRESENTERS.remove(conversationKey);
    }

    /**
     * When the key is linked, the linked conversation's loader goes first, then this
     * conversation's. Each child's batch arrives separately through onMessagesLoaded.
     */
    public static ConversationPresenter create(ConversationKey conversationKey) {
        // a linked conversation loads the history of both conversations
        if (ChatServiceLocator.getLinkedConversation().isLinkedTo(conversationKey)) {
            final List<ConversationPresenterContract> items = new ArrayList<>();
            items.add(new HistoryMessagesLoader(ConversationKey.from(ChatServiceLocator.getLinkedConversation().getConversation())));
            items.add(new HistoryMessagesLoader(conversationKey));

            return new ConversationPresenter(conversationKey, new CompositePresenter(items));
        } else {
            return new ConversationPresenter(conversationKey, new HistoryMessagesLoader(conversationKey));
        }
    }
}
