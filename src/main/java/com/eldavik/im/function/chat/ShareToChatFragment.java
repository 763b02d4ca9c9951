/*
 * Lets the user pick a conversation to share a message to. The content comes from the fragment
 * arguments under "message_content". Tapping a conversation sends it there through the chat
 * message repository; on success a toast shows and the activity closes. ContactsCoordinator builds
 * the list from conversationManager's conversations. The fragment listens on conversationManager,
 * so newly loaded conversations are pushed into the presenter and drawn again.
 */
package com.eldavik.im.function.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationListCallback;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.util.ToastUtils;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.ContactsCoordinator;
import com.eldavik.im.function.chat.conversation.ConversationListManager;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class ShareToChatFragment extends ConversationListFragment implements ConversationListCallback {

    private MessageContent messageContent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_to_chat;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // With no arguments or no content there is nothing to share, so the activity finishes; the
        // listener is still added here and removed in onDestroyView.
        messageContent = args != null ? args.<MessageContent>getParcelable("message_content") : null;
        conversationManager.addListener(this);
        if (messageContent == null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        conversationManager.removeListener(this);
    }

    @Override
    protected ChatItemFactory createItemFactory() {
        return new ShareTargetDelegate();
    }

    @Override
    protected ConversationListManager createPresenter() {
        // Starts from the conversations conversationManager already holds; later loads arrive
        // through onConversationsLoaded.
        return new ContactsCoordinator(conversationManager.getConversations());
    }

    @Override
    protected void onConversationClicked(AbstractConversationItem item) {
        // The message targets the tapped item's conversation type and target id and carries the
        // content read in onViewCreated.
        ChatServiceLocator.getChatMessageRepository().sendMessage(
                MessageFactory.createMessage(item.getConversation().getConversationType(), item.getConversation().getTargetId(), messageContent),
                new Callback2<io.rong.imlib.model.Message>() {


                    @Override
                    public void onCompleted(io.rong.imlib.model.Message retObj) {
                        onShareSucceeded(retObj);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }


                    // The callback can arrive after the fragment has left its activity, so it
                    // returns early when detached or when getActivity is null.
                    public void onShareSucceeded(io.rong.imlib.model.Message retObj) {
                        final Activity activity = getActivity();
                        if (isDetached() || activity == null) {
                            return;
                        }
                        ToastUtils.show("分享成功");
                        activity.finish();
                    }
                });
    }

    @Override
    protected void onConversationLongClicked(AbstractConversationItem item) {

    }

    @Override
    public void onConversationsLoaded(List<Conversation> conversations) {
        // Gives the presenter the new conversations, lets it rebuild its items, then redraws the
        // list at once.
        getPresenter().updateConversations(conversations);
        getPresenter().refresh();
        refreshNow();
    }
}
