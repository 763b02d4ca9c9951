/*
 * Shows the say-hi conversation list. It plugs SayHiListCoordinator into ConversationListFragment
 * as the presenter and SayhiItemDelegate as the row factory. Tapping a private item opens that
 * chat, and long presses do nothing. While the view exists the fragment is registered on the event
 * bus and refreshes the list when a user-info event updates a private conversation.
 */
package com.eldavik.im.function.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.ConversationListManager;
import com.eldavik.im.function.chat.conversation.PrivateConversationItem2;
import com.eldavik.im.function.chat.conversation.SayHiListCoordinator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SayhiBoxFragment extends ConversationListFragment{

    @Override
    protected ConversationListManager getPresenter() {
        // Callers get the presenter typed as SayHiListCoordinator through the cast in
        // getSayhiAdapter.
        return getSayhiAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sayhi_conversation_list_v2;
    }

    @Override
    protected ChatItemFactory createItemFactory() {
        return new SayhiItemDelegate();
    }

    @Override
    protected ConversationListManager createPresenter() {
        return new SayHiListCoordinator();
    }

    protected SayHiListCoordinator getSayhiAdapter() {
        // The cast throws ClassCastException if the base presenter is anything other than a
        // SayHiListCoordinator.
        return (SayHiListCoordinator) super.getPresenter();
    }

    @Override
    protected void onConversationClicked(AbstractConversationItem item) {
        // Only private items with a conversation open a chat; taps on other items do nothing.
        if (item instanceof PrivateConversationItem2 && item.getConversation() != null) {
            ChatNavigator.startConversationWithType(getActivity(), item.getConversation().getTargetId(), item.getConversation().getConversationType());
        }
    }

    @Override
    protected void onConversationLongClicked(AbstractConversationItem item) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // lifetime.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }

    /**
     * Delivered on the main thread. The list redraws only when refreshPrivateConversation returns
     * true for the event's session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatUserInfoEvent(com.eldavik.im.core.chat.event.SignalEvent.SignalWithPayload event) {
        Logger.info("SayhiBoxFragment", "onUserInfoEvent : " + event.getSession().getNickName());
        if (getSayhiAdapter().refreshPrivateConversation(event.getSession())) {
            refreshNow();
        }
    }
}
