/*
 * An item that wraps one conversation but shows the title and avatar of the customer-service
 * conversation for a separate source id, resolved through ConversationItem2.createItem on each
 * call.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;

import com.eldavik.im.core.chat.ConversationKey;

import io.rong.imlib.model.Conversation;

public class SourceConversationItem extends ConversationItem2 {

    private final ConversationKey source;

    public SourceConversationItem(@NonNull Conversation conversation, String sourceId) {
        super(conversation);

        // Only the key is kept, so the source conversation is looked up fresh each time.
        this.source = ConversationKey.customerServiceOf(sourceId);
    }

    @Override
    public String getTitle() {
        return ConversationItem2.createItem(source).getTitle();
    }

    @Override
    public String getAvatarUrl() {
        return ConversationItem2.createItem(source).getAvatarUrl();
    }
}
