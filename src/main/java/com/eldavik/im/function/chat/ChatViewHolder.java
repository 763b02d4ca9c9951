/*
 * Common base for conversation list view holders, fixing the bound item type to
 * AbstractConversationItem so a ChatItemFactory can return any subclass.
 */
package com.eldavik.im.function.chat;

import android.view.View;

import com.eldavik.im.base.widget.DataRecyclerAdapter;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;

public abstract class ChatViewHolder extends DataRecyclerAdapter.ItemHolder<AbstractConversationItem> {

    public ChatViewHolder(View itemView) {
        super(itemView);
    }
}
