/*
 * Embeds the chat library's conversation list in this screen and adds a long-press menu for
 * pinning and deleting, plus a button that asks for confirmation before unread messages are
 * ignored. onCreate builds the dialogs, the conversations list and its lock; onCreateView creates
 * the inner list fragment and attaches its callbacks; onActivityCreated then adds that fragment to
 * the activity and gives it its URI, so the inner fragment must exist before initConversationList
 * runs. A long press stores the pressed conversation in selectedConversation, and onOptionSelected
 * later acts on it.
 */
package com.eldavik.im.function.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseFragment;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.main.event.MainEventType;
import com.eldavik.im.publics.dialog.ConfirmDialog;
import com.eldavik.im.publics.dialog.OptionMenuDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainConversationListFragment extends BaseFragment implements View.OnClickListener, OptionMenuDialog.OptionListener, RongIM.ConversationListBehaviorListener {
    /**
     * Created in initViews, so it is null until onCreateView has run; setMainActivity checks for
     * that, while deleteConversation assumes the view already exists.
     */
    ConversationListFragment conversationListFragment;
    private FrameLayout conversationContainer;
    private View rootView;
    private MainActivity mainActivity;
    ConfirmDialog confirmDialog;
    io.realm.Realm realm;
    // 聊天列表长按中菜单
    private OptionMenuDialog menuDialog;
    /**
     * The labels at index 0 and 1 line up with TOP_ACTION and DELETE_ACTION; onLongClick rewrites
     * the first label with setOptionText(TOP_ACTION, ...) to show either pin or unpin.
     */
    private String[] menuItems = {"置顶", "删除会话"};
    private final int TOP_ACTION = 0;
    private final int DELETE_ACTION = 1;
    // 长按的对话
    UIConversation selectedConversation;
    /**
     * Stamped with the current time when the update screen returns RESULT_OK; needsReload is reset
     * both there and in initViews.
     */
    private long lastResultTime = 0;
    private List<Conversation> conversations;
    /**
     * Guards reads of conversations and the button update in the unread-count callback; it is
     * created in onCreate, before any view callback can run.
     */
    Object lock;
    TextView ignoreMsgButton;
    private boolean needsReload = false;

    /**
     * Can be called before or after initViews; either way the inner fragment ends up with the
     * activity as its red-point listener, because initViews also passes mainActivity.
     */
    public void setMainActivity(MainActivity activity){
        mainActivity = activity;
        if ( conversationListFragment != null ) {
            conversationListFragment.setMessageRedPointListener(mainActivity);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the library as the conversation-list behavior listener,
        // which is how the portrait and conversation click callbacks below reach it.
        RongIM.setConversationListBehaviorListener(this);
        menuDialog = new OptionMenuDialog(getActivity(), menuItems);
        menuDialog.setOptionListener(this);

        confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setConfirmText(getString(R.string.certain));
        confirmDialog.setCancelText(getString(R.string.cancel));
        confirmDialog.setTitle(getString(R.string.conversation_ignore_msg_title));
        // The listener is given this fragment, and the dialog is shown only from the ignore
        // button's click handler.
        confirmDialog.setListener(new IgnoreUnreadConfirmListener(this));
        conversations = new ArrayList<>();
        lock = new Object();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_conversation_list, null);
        initViews(rootView);
        realm = io.realm.Realm.getDefaultInstance();
        return rootView;
    }

    private void initViews(View view) {
        needsReload = false;
        conversationContainer = (FrameLayout)view.findViewById(R.id.conversation_list_container);
        ignoreMsgButton = (TextView)view.findViewById(R.id.conversation_ignore_msg);
        ignoreMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when conversations is non-empty; with zero entries the
                // click does nothing. The size is read under lock, but the dialog is shown outside
                // it.
                synchronized ( lock ) {
                    if ( conversations.size() == 0 ) {
                        return;
                    }
                }
                confirmDialog.show();
            }
        });
        // A new inner fragment is created each time the view is built, and each callback object
        // holds this fragment.
        conversationListFragment = ConversationListFragment.getInstance();
        conversationListFragment.setCallback(new ConversationListUpdateCallback(this));
        conversationListFragment.setMessageRedPointListener(mainActivity);
        conversationListFragment.setmNotifyListener(new ConversationNotifyListener(this));
    }

    private void checkConversationTarget(Conversation conversation) {
        // Looks up the conversation's target id through UserManager and hands both this fragment
        // and the conversation to the callback that receives the result.
        UserManager.getInstance().getUserTarget(conversation.getTargetId(), new ConversationTargetCallback(this, conversation));
    }

    /**
     * Applies the same enabled/disabled styling that the unread-count callback in onResume applies
     * inline.
     */
    public void setIgnoreButtonEnabled(boolean isEnabled) {
        if ( isEnabled ) {
            ignoreMsgButton.setEnabled(true);
            ignoreMsgButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            ignoreMsgButton.setEnabled(false);
            ignoreMsgButton.setTextColor(getResources().getColor(R.color.switch_uncheck_color));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the total unread count decides the button state: 0 disables it in the
        // unchecked color, and any other count enables it in the main color. If the call fails,
        // the previous state is left as it was.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                synchronized (lock) {
                    if (integer == 0) {
                        ignoreMsgButton.setEnabled(false);
                        ignoreMsgButton.setTextColor(getResources().getColor(R.color.switch_uncheck_color));
                    } else {
                        ignoreMsgButton.setEnabled(true);
                        ignoreMsgButton.setTextColor(getResources().getColor(R.color.main_color));
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        // Also refreshes user info on each resume and routes the result to UpdatedInfoCallback.
        UserManager.getInstance().getUpdatedInfo(new UpdatedInfoCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result from the friend update screen
        if ( requestCode == 39665
                && resultCode == Activity.RESULT_OK ) {
            needsReload = false;
            lastResultTime = System.currentTimeMillis();
            UserManager.getInstance().syncUserInfo(null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initConversationList();
    }

    public void initConversationList() {
        // Assumes the fragment is attached to its activity, which holds inside onActivityCreated.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (null != fragmentManager) {
            // The inner fragment is committed into the container inflated in onCreateView; this is
            // why initViews must already have created it.
            fragmentManager.beginTransaction()
                    .add(R.id.conversation_list_container, conversationListFragment, "tagtagtag").commit();

            Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话是否聚合
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话是否聚合
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话是否聚合
                    .build();
            conversationListFragment.setUri(uri);
        }
    }

    public void clearMessages() {
        // Does nothing until the inner fragment has been added by initConversationList; the event
        // tells the rest of the app that the messages are now empty.
        if ( conversationListFragment != null && conversationListFragment.isAdded() ) {
            conversationListFragment.dismissAllConversationMessage();
            // 同时更新消息界面消息为空
            EventBus.getDefault().post(MainEventType.unReceive);
        }
    }

    public void deleteConversation(String targetId) {
        conversationListFragment.deleteConversitionIfPossible(targetId);
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            default:
                break;
        }
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Returning false leaves portrait clicks to the library, while the portrait long-click
        // below returns true to consume it.
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return true;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        // If the fragment is detached, the long press is consumed without showing a menu.
        if ( getActivity() == null ) {
            return true;
        }

        // The sayhi box gets its own one-item dialog. Its only item is at option 0, which equals
        // TOP_ACTION, so onOptionSelected sends it to deleteSayhiBox instead of pinning it.
        if ( uiConversation != null
                && uiConversation.isSayhiBox() ) {
            OptionMenuDialog dialog = new OptionMenuDialog(getActivity(), new String[]{"删除会话"});
            dialog.setOptionListener(this);
            dialog.show();
            selectedConversation = uiConversation;
            return true;
        }

        if ( uiConversation != null
                && menuDialog != null ) {
            // The first label reflects the current pin state, and the action below passes the
            // opposite of isTop.
            if (uiConversation.isTop()) {
                menuDialog.setOptionText(TOP_ACTION, getString(R.string.conversation_stick_untop));
            } else {
                menuDialog.setOptionText(TOP_ACTION, getString(R.string.conversation_stick_top));
            }
            menuDialog.show();
            selectedConversation = uiConversation;
        }
        return true;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Sets the row's unread count to zero locally before the conversation screen is opened.
        uiConversation.setUnReadMessageCount(0);
        RongIM.getInstance().startConversation(getActivity(), uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
        return true;
    }

    @Override
    public void onOptionSelected(int optionId, View v) {
        switch (optionId) {
            case TOP_ACTION:
                if ( selectedConversation == null ) {
                    break;
                }

                if ( selectedConversation.isSayhiBox() ) {
                    conversationListFragment.deleteSayhiBox();
                    break;
                }

                // Sends !isTop, so the selection switches the pin on or off. Both callbacks are
                // empty, so success or failure changes nothing here.
                RongIM.getInstance().getRongIMClient().setConversationToTop(selectedConversation.getConversationType(), selectedConversation.getConversationTargetId(), !selectedConversation.isTop(), new RongIMClient.ResultCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });

                break;
            case DELETE_ACTION:
                if ( selectedConversation == null ) {
                    break;
                }
                RongIM.getInstance().getRongIMClient().removeConversation(selectedConversation.getConversationType(), selectedConversation.getConversationTargetId());
                // Clearing the selection stops a second option event from removing the same
                // conversation again; the case then falls through to default and breaks.
                selectedConversation = null;
            default:
                break;
        }
    }
}
