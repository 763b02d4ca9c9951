/*
 * Concrete group presenter. It keeps its own reference to the view and shows the group title as
 * the name followed by the member count.
 */
package com.eldavik.im.function.conversation.persenter;

import android.text.TextUtils;

import com.eldavik.im.core.chat.ConversationKey;

import java.util.Locale;

public class GroupPresenter extends GroupConversationPresenter {

    private PresenterView conversationView;

    public GroupPresenter(ConversationKey conversation) {
        super(conversation);
    }

    @Override
    public void setView(PresenterView view) {
        super.setView(view);
        this.conversationView = view;
    }

    @Override
    protected void updateTitle() {
        if (group != null && conversationView != null) {
            // Falls back to "群聊" when the group has no name. Example: "Team" with 12 members shows
            // "Team(12)". Locale.US fixes the digit format.
            String groupName = "群聊";
            if (!TextUtils.isEmpty(group.getName())) {
                groupName = group.getName();
            }

            conversationView.showMessage(String.format(Locale.US, "%s(%d)", groupName, group.getMembersCount()));
        }

    }
}
