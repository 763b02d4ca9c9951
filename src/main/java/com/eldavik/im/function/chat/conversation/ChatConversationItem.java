/*
 * A fallback list entry for conversations no other item type claims, showing a fixed title and no
 * avatar while the wrapped conversation comes from ConversationItem2.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;

import io.rong.imlib.model.Conversation;

public class ChatConversationItem extends ConversationItem2 {
    public ChatConversationItem(@NonNull Conversation conversation) {
        super(conversation);
    }

    @Override
    public String getTitle() {
        return "聊天";
    }

    @Override
    public String getAvatarUrl() {
        return "";
    }
}
