/*
 * Contract a conversation list adapter uses to map each item at a position to a view type, and to
 * build the view holder for that type.
 */
package com.eldavik.im.function.chat;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eldavik.im.function.chat.conversation.AbstractConversationItem;

public interface ChatItemFactory {
    int getItemViewType(int position, AbstractConversationItem chatItem);
    ChatViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
}
