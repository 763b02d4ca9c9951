/*
 * Base for list items that wrap exactly one Conversation, plus the factory that picks an item type
 * for a conversation. createItem resolves a key to a conversation through the conversation API and
 * hands it to wrapConversation. wrapConversation chooses the concrete item by asking the
 * special-conversation checker in a fixed order and then falling back to the conversation type.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;

import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;

import io.rong.imlib.model.Conversation;

public abstract class ConversationItem2 extends AbstractConversationItem {
    private final Conversation conversation;

    public ConversationItem2(@NonNull final Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    public static AbstractConversationItem createItem(ConversationKey key) {
        Conversation conversation = ChatServiceLocator.getConversationApi().getConversation(key);

        // If the API has no conversation for the key, a new one is built from just the key's type
        // and target id with an empty third argument, so callers always get an item.
        if (conversation == null) {
            conversation = Conversation.obtain(key.getType(), key.getTargetId(), "");
        }

        return wrapConversation(conversation);
    }

    public static AbstractConversationItem wrapConversation(final Conversation conversation) {

        final ConversationKey conversationKey = ConversationKey.fromConversation(conversation);
        final AbstractConversationItem item;

        // The group and activity notifier checks win over the general special check, which in turn
        // wins over the GROUP type test.
        if (ChatServiceLocator.getSpecialConversationChecker().isGroupNotifier(conversationKey)) {
            item = new GroupHelperItem(conversation);
        } else if (ChatServiceLocator.getSpecialConversationChecker().isActivityNotifier(conversationKey)) {
            item = new ActivityHelperItem(conversation);
        } else if (ChatServiceLocator.getSpecialConversationChecker().isSpecialConversation(conversationKey)) {
            // 检测是否是asst
            if (conversationKey.getType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
                // A special customer-service conversation becomes a PrivateConversationItem.
                item = new PrivateConversationItem(conversation);
            } else {
                // Other special conversations take their title and avatar from the helper source's
                // customer-service conversation.
                item = new SourceConversationItem(conversation, ChatServiceLocator.getSpecialConversationChecker().getHelperSourceId());
            }
        } else if (conversationKey.getType() == Conversation.ConversationType.GROUP) {
            item = new GroupConversationItem(conversation);
        } else {
            // Anything neither special nor a group, private chats included, ends up as a
            // ChatConversationItem with its fixed title.
            item = new ChatConversationItem(conversation);
        }
        return item;
    }
}
