/*
 * RecyclerView adapter for conversation items that hands view typing and holder creation to a
 * ChatItemFactory. It offers two ways to refresh: an immediate notifyDataSetChanged, or a
 * coalesced one sent through its own AdapterNotifyEventDispatcher 500 ms after the first pending
 * request.
 */
package com.eldavik.im.function.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eldavik.im.base.widget.DataRecyclerAdapter;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;

import java.util.List;

public class ChatListAdapter extends DataRecyclerAdapter<AbstractConversationItem> {

    private final AdapterNotifyEventDispatcher dispatcher;
    private final ChatItemFactory itemFactory;

    public ChatListAdapter(Context context, ChatItemFactory itemFactory, List<AbstractConversationItem> items) {
        super(context, items);
        this.itemFactory = itemFactory;
        // The dispatcher's constructor is marked @MainThread, so the adapter is expected to be
        // built on the main thread.
        this.dispatcher = new AdapterNotifyEventDispatcher(this);
    }

    @Override
    public int getItemViewType(int position) {
        return itemFactory.getItemViewType(position, getItem(position));
    }

    @Override
    protected ItemHolder<AbstractConversationItem> inflateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return itemFactory.createViewHolder(inflater, parent, viewType);
    }

    /**
     * This also cancels any refresh still pending from notifyDataSetChangedDelayed, because
     * consumeEvent removes the queued message.
     */
    public void notifyDataSetChangedNow() {
        dispatcher.consumeEvent();
    }

    public void notifyDataSetChangedDelayed() {
        dispatcher.scheduleNotify();
    }

}
