/*
 * Abstract list of conversations. On view creation it looks up the chat services, registers for
 * conversation events on the event bus, and builds a ChatListAdapter over the items of a
 * subclass-supplied ConversationListManager, drawn by a subclass-supplied ChatItemFactory. An
 * update refreshes the presenter and then sends a coalesced, delayed adapter notification.
 * Additions and removals that the presenter accepts redraw the list at once. Clicks and long
 * clicks look up the item at the position and pass it to abstract hooks that subclasses implement.
 */
package com.eldavik.im.function.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.DataRecyclerAdapter;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.chat.ChatMessageRepository;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConnectionManager;
import com.eldavik.im.core.chat.ConversationApi;
import com.eldavik.im.core.chat.ConversationGroupManagerApi;
import com.eldavik.im.core.chat.event.ConversationEvent.ConversationAddedEvent;
import com.eldavik.im.core.chat.event.ConversationEvent.ConversationRemovedEvent;
import com.eldavik.im.core.chat.event.ConversationEvent.ConversationUpdatedEvent;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.ConversationListManager;
import com.eldavik.im.function.main.fragment.BaseMainFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ConversationListFragment extends BaseMainFragment
        implements DataRecyclerAdapter.OnItemClickListener, DataRecyclerAdapter.OnItemLongClickListener {

    protected RecyclerView recyclerView;
    protected ConversationApi conversationManager;
    protected ConnectionManager chatManager;
    protected ChatMessageRepository conversationStore;
    protected ConversationGroupManagerApi unreadManager;

    protected ConversationListManager presenter;
    private ChatListAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        conversationManager = ChatServiceLocator.getConversationApi();
        chatManager = ChatManager.getInstance().getConnectionManager();
        conversationStore = ChatServiceLocator.getChatMessageRepository();
        unreadManager = ChatServiceLocator.getConversationGroupManager();
        // Registration here is paired with unregistration in onDestroyView, so the @Subscribe
        // handlers receive events only while the view exists.
        EventBusUtils.register(this);

        presenter = createPresenter();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_conversation_list);
        // The adapter is handed the list returned by presenter.getItems(), and it draws whatever
        // that list holds when notified.
        adapter = new ChatListAdapter(getContext(), createItemFactory(), presenter.getItems());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
    }

    protected abstract ConversationListManager createPresenter();

    protected abstract ChatItemFactory createItemFactory();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        chatManager.resetSession();
    }

    /**
     * The null check covers calls that arrive before onViewCreated has built the adapter. The
     * presenter is assigned just before the adapter in that method, so it is set whenever the
     * adapter is.
     */
    protected void refreshNow() {
        if (adapter != null) {
            presenter.refresh();
            adapter.notifyDataSetChangedNow();
        }
    }

    /**
     * The presenter refreshes at once, but the adapter notification is deferred; several calls
     * within the dispatcher's delay produce one notifyDataSetChanged.
     */
    protected void refreshDelayed() {
        if (adapter != null) {
            presenter.refresh();
            adapter.notifyDataSetChangedDelayed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationUpdated(ConversationUpdatedEvent event) {
        Logger.info("ConversationListFragmentV2", "onConversationUpdated : " + event.getConversation());
        refreshDelayed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationRemoved(ConversationRemovedEvent event) {
        Logger.info("ConversationListFragmentV2", "onConversationRemoved");
        // The list is redrawn immediately, but only when removeConversation returns true; a false
        // result leaves the view untouched.
        if (presenter.removeConversation(event.getConversation())) {
            refreshNow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationAdded(ConversationAddedEvent event){
        Logger.info("ConversationListFragmentV2", "onConversationAdded");
        // Same rule as removal: an immediate redraw only when addConversation returns true.
        if (presenter.addConversation(event.getConversation())) {
            refreshNow();
        }
    }

    protected ConversationListManager getPresenter() {
        return presenter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null item at the clicked position is ignored.
        AbstractConversationItem chatItem = adapter.getItem(position);
        if (chatItem != null) {
            onConversationClicked(chatItem);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {

        AbstractConversationItem chatItem = adapter.getItem(position);
        if (chatItem != null) {
            onConversationLongClicked(chatItem);
        }
        // Returns true whether or not an item was found at the position.
        return true;
    }

    protected abstract void onConversationClicked(AbstractConversationItem chatItem);

    protected abstract void onConversationLongClicked(AbstractConversationItem chatItem);
}
