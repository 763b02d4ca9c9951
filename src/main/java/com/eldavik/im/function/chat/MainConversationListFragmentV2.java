/*
 * Shows the main conversation list, a banner for the chat connection state, and a sign-in view
 * that appears only when the CP activity presenter reports TaskStatus.MATCHED. The list data lives
 * in a MainConversationsCoordinator that createPresenter builds from the conversation manager's
 * current conversations. getConversationAdapter reads it back by casting, so it depends on
 * createPresenter returning that type. Connection changes and loaded conversations arrive through
 * the two listener interfaces, registered in onViewCreated and removed in onDestroyView. EventBus
 * events about unread counts, users, groups and CP status trigger refreshes. Taps open
 * conversations through ChatNavigator, and long presses offer pin and delete actions.
 */
package com.eldavik.im.function.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.BaseRecyclerView;
import com.eldavik.im.core.api.model.TaskStatus;
import com.eldavik.im.core.chat.ChatConnectionListener;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.ConversationListCallback;
import com.eldavik.im.core.chat.event.EventBase.CpActivityStatusEvent;
import com.eldavik.im.core.chat.event.EventBase.CpStatusEvent;
import com.eldavik.im.core.chat.event.GroupEvent.GroupInfoEvent;
import com.eldavik.im.core.chat.event.GroupEvent.GroupUpdatedEvent;
import com.eldavik.im.core.chat.event.SignalEvent.ChatMessageTotalUnreadCountEvent;
import com.eldavik.im.core.chat.event.SignalEvent.SignalWithPayload;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.ActivityHelperItem;
import com.eldavik.im.function.chat.conversation.ConversationListManager;
import com.eldavik.im.function.chat.conversation.GroupConversationItem;
import com.eldavik.im.function.chat.conversation.GroupHelperItem;
import com.eldavik.im.function.chat.conversation.MainConversationsCoordinator;
import com.eldavik.im.function.chat.conversation.PrivateConversationItem2;
import com.eldavik.im.function.chat.conversation.RuguHelperItem;
import com.eldavik.im.function.chat.conversation.SayHiItem;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.publics.dialog.ListSelectDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainConversationListFragmentV2 extends ConversationListFragment implements ConversationListCallback, ChatConnectionListener {
    /**
     * Banner for a disconnected or connecting state; showConnectionStatus hides it in every other
     * state.
     */
    @BindView(R.id.tv_connection_status)
    TextView mConnectionStatusView;
    /**
     * Visible only while the CP activity presenter reports TaskStatus.MATCHED; tapping it opens
     * the CP main page through RedirectManager.
     */
    @BindView(R.id.btn_goto_sign_in)
    TextView mSignInView;

    /**
     * Returns the same object as super.getPresenter, narrowed to the coordinator type through
     * getConversationAdapter.
     */
    @Override
    protected ConversationListManager getPresenter() {
        return getConversationAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_conversation_list_v2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners are added after super.onViewCreated has bound the views. The banner and
        // the sign-in view are then filled from current state here rather than waiting for the
        // first callback.
        chatManager.addListener(this);
        conversationManager.addListener(this);
        updateConnectionStatus();
        updateSignInVisibility();

        // The empty view is attached only when the recycler is a BaseRecyclerView.
        if (recyclerView instanceof BaseRecyclerView) {
            ((BaseRecyclerView) recyclerView).setEmptyView(view.findViewById(R.id.empty_view));
        }

        mSignInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the app's deep-link router rather than starting an activity
                // directly.
                RedirectManager.getInstance().open(new DeepLink("eldavik://page_cp_main"));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same two listeners added in onViewCreated, so connection and load callbacks
        // stop once the view and its bound widgets are gone.
        chatManager.removeListener(this);
        conversationManager.removeListener(this);
    }

    private void updateConnectionStatus() {
        showConnectionStatus(chatManager.getConnectionStatus());
    }

    /**
     * Maps the RongIM status to the banner. NETWORK_UNAVAILABLE and DISCONNECTED share one message
     * and CONNECTING has its own. Any other value, for example CONNECTED, hides the banner.
     */
    private void showConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        switch (status) {
            case NETWORK_UNAVAILABLE:
            case DISCONNECTED:
                mConnectionStatusView.setText(R.string.rc_notice_network_unavailable);
                mConnectionStatusView.setVisibility(View.VISIBLE);
                break;
            case CONNECTING:
                mConnectionStatusView.setText(R.string.rc_notice_connecting);
                mConnectionStatusView.setVisibility(View.VISIBLE);
                break;
            default:
                mConnectionStatusView.setVisibility(View.GONE);
        }
    }

    @Override
    protected ChatItemFactory createItemFactory() {
        return new ConversationItemDelegate();
    }

    @Override
    protected ConversationListManager createPresenter() {
        // The coordinator starts from the conversations the manager already holds; later lists
        // replace them in onConversationsLoaded.
        return new MainConversationsCoordinator(conversationManager.getConversations());
    }

    @Override
    public void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        showConnectionStatus(connectionStatus);
    }

    /**
     * An unread-count change takes the delayed refresh path; the count itself is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnreadCountEvent(ChatMessageTotalUnreadCountEvent event) {
        Logger.info("MainConversationListFragmentV2", "onTotalUnreadCountEvent : " + event.getCount());
        refreshDelayed();
    }

    /**
     * Priority 10 makes EventBus deliver this before lower-priority main-thread subscribers of the
     * same event. The list refreshes immediately only when refreshPrivateConversation returns true
     * for the event's session; otherwise the delayed path is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onChatUserInfoEvent(SignalWithPayload event) {
        Logger.info("MainConversationListFragmentV2", "onUserInfoEvent : " + event.getSession().getRongyunId());

        if (getConversationAdapter().refreshPrivateConversation(event.getSession())) {
            refreshNow();
        } else {
            refreshDelayed();
        }
    }

    /**
     * The cast holds because createPresenter builds a MainConversationsCoordinator; a presenter of
     * another type would make it throw ClassCastException.
     */
    protected MainConversationsCoordinator getConversationAdapter() {
        return (MainConversationsCoordinator) super.getPresenter();
    }

    @Override
    protected void onConversationClicked(AbstractConversationItem item) {
        if (item instanceof SayHiItem) {
            ChatNavigator.openSayHi(getActivity());

        } else if (item instanceof RuguHelperItem) {
            RuguHelperItem ruguItem = (RuguHelperItem) item;
            ChatNavigator.startConversationWithType(getActivity(), ruguItem.getUserId(), Conversation.ConversationType.CUSTOMER_SERVICE);

        } else if (item instanceof PrivateConversationItem2 || item instanceof GroupHelperItem || item instanceof ActivityHelperItem) {
            ChatNavigator.startConversationWithType(getActivity(), item.getConversation().getTargetId(), item.getConversation().getConversationType());

        } else if (item instanceof GroupConversationItem) {
            // A group conversation needs the group's type, so a tap does nothing when the
            // repository has no group for the target id. Items that match no branch are ignored
            // too.
            Group group = ChatServiceLocator.getGroupRepository().findGroup(item.getConversation().getTargetId());
            if (group != null) {
                ChatNavigator.startConversationWithGroupType(getActivity(), item.getConversation().getTargetId(), item.getConversation().getConversationType(), GroupType.fromKey(group.getTypeValue()));
            }
        }
    }

    @Override
    protected void onConversationLongClicked(final AbstractConversationItem item) {
        if (item instanceof SayHiItem) {
            final SayHiItem sayHiItem = (SayHiItem) item;
            ListSelectDialog dialog = new ListSelectDialog(getActivity(), new String[]{"\u5220\u9664\u4f1a\u8bdd"});
            dialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    unreadManager.clearGroupConversations(sayHiItem.getWrapped().getKey());
                }
            });
            dialog.show();

        } else {
            ListSelectDialog dialog;
            // Other items get two options, and the first label depends on whether the item is on
            // top now. Position 0 toggles the top flag and position 1 deletes.
            if (item.isTop()) {
                dialog = new ListSelectDialog(getActivity(), new String[]{"\u53d6\u6d88\u7f6e\u9876", "\u5220\u9664\u4f1a\u8bdd"});
            } else {
                dialog = new ListSelectDialog(getActivity(), new String[]{"\u7f6e\u9876", "\u5220\u9664\u4f1a\u8bdd"});
            }
            dialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    Conversation conversation = item.getConversation();
                    if (position == 0) {
                        // The Rugu helper is toggled by its customer-service key and its own isTop
                        // flag. Other items use their conversation's key and flag, and a null
                        // conversation makes the click a no-op.
                        if (item instanceof RuguHelperItem) {
                            RuguHelperItem ruguItem = (RuguHelperItem) item;
                            conversationManager.setConversationTop(ConversationKey.customerServiceOf(ruguItem.getUserId()), !ruguItem.isTop());
                        } else if (conversation != null) {
                            conversationManager.setConversationTop(ConversationKey.fromConversation(conversation), !conversation.isTop());
                        }
                    } else if (position == 1) {
                        // Deleting the Rugu helper removes both the private and the
                        // customer-service conversation. Both are keyed by the helper source id
                        // from the special-conversation checker, not by the item's user id.
                        if (item instanceof RuguHelperItem) {
                            String helperId = ChatServiceLocator.getSpecialConversationChecker().getHelperSourceId();
                            conversationManager.removeConversation(ConversationKey.privateOf(helperId));
                            conversationManager.removeConversation(ConversationKey.customerServiceOf(helperId));

                        } else if (conversation != null) {
                            conversationManager.removeConversation(ConversationKey.fromConversation(conversation));
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        // Every resume reloads the CP activity and reconnects the chat session if it is down.
        super.onResume();
        ChatServiceLocator.getCpActivityPresenter().loadActivity();
        reconnectIfNeeded();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ChatServiceLocator.getCpActivityPresenter().loadActivity();
            reconnectIfNeeded();
        }
    }

    public void reconnectIfNeeded() {
        // Does nothing when chatManager is null. resetSession runs only when the manager is
        // neither connected nor connecting, so an attempt already in progress is not restarted.
        if (null != chatManager && !(chatManager.isConnected() || chatManager.isConnecting())) {
            chatManager.resetSession();
        }
    }

    @Override
    public final void onConversationsLoaded(List<Conversation> conversations) {
        getConversationAdapter().updateConversations(conversations);
        getConversationAdapter().refresh();
        refreshNow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCPChangedEvent(CpActivityStatusEvent event) {
        Logger.info("MainConversationListFragmentV2", "onCPChangedEvent");
        refreshDelayed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupAddedEvent(GroupUpdatedEvent event) {
        Logger.info("MainConversationListFragmentV2", "onGroupAddedEvent : " + event.getGroup().getId());
        refreshDelayed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChangedEvent(GroupInfoEvent event) {
        Logger.info("MainConversationListFragmentV2", "onCPChangedEvent : " + event.getGroup().getId());
        refreshDelayed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyCpStatusChangedEvent(CpStatusEvent event) {
        Logger.info("MainConversationListFragmentV2", "onMyCpStatusChangedEvent");
        updateSignInVisibility();
    }

    private void updateSignInVisibility() {
        // VISIBLE only for TaskStatus.MATCHED; every other status hides the view.
        mSignInView.setVisibility(ChatServiceLocator.getCpActivityPresenter().getUserStatus() == TaskStatus.MATCHED ? View.VISIBLE : View.GONE);
    }
}
