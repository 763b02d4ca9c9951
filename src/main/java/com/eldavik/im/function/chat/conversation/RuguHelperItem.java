/*
 * The list entry standing for the group of service conversations. Its title and avatar are those
 * of the item built for userId's customer-service conversation, and its pin state is that
 * conversation's pin flag within the wrapped group.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;

import com.eldavik.im.core.chat.ConversationGroup;
import com.eldavik.im.core.chat.ConversationKey;

import io.rong.imlib.model.Conversation;

public class RuguHelperItem extends WrappedConversationItem {

    private final String userId;

    public RuguHelperItem(@NonNull ConversationGroup conversations, String userId) {
        super(conversations);
        this.userId = userId;
    }

    @Override
    public String getTitle() {
        // createItem resolves and wraps the conversation anew on every call.
        return ConversationItem2.createItem(ConversationKey.customerServiceOf(userId)).getTitle();
    }

    @Override
    public boolean isTop() {
        Conversation conversation = getCustomerServiceConversation();
        // False when the group holds no customer-service conversation for userId.
        return conversation != null && conversation.isTop();
    }

    @Override
    public String getAvatarUrl() {
        return ConversationItem2.createItem(ConversationKey.customerServiceOf(userId)).getAvatarUrl();
    }

    public Conversation getCustomerServiceConversation() {
        ConversationGroup cons = getWrapped();
        return cons.getConversation(ConversationKey.customerServiceOf(getUserId()));
    }

    public String getUserId() {
        return userId;
    }
}
