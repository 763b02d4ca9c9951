/*
 * Titles a group conversation with its name and member count. When the loaded group's type no
 * longer matches the type given at construction, it closes the screen and shows a short message
 * instead.
 */
package com.eldavik.im.function.conversation.persenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.model.GroupType;

import java.util.Locale;

public class GroupTitlePresenter extends GroupConversationPresenter {
    protected PresenterView conversationView;

    /**
     * Expected group type; its key is compared against the group's type value on every title
     * update.
     */
    private GroupType conversationModel;

    public GroupTitlePresenter(ConversationKey key, GroupType model) {
        super(key);
        this.conversationModel = model;
    }

    @Override
    public void setView(PresenterView view) {
        super.setView(view);
        this.conversationView = view;
    }

    @Override
    protected void updateTitle() {
        // Does nothing until both the group and the view are present, so the title can be set once
        // setView has run.
        if (group == null || conversationView == null) {
            return;
        }

        // A mismatch means the group changed type since the screen was opened, so the screen is
        // finished rather than retitled.
        if (!conversationModel.getKey().equals(group.getTypeValue())) {
            finishActivity();
            Toast.makeText(getActivity(), "群组已变化，请重新进入", Toast.LENGTH_SHORT).show();
        } else {
            String title = "群聊";
            if(!TextUtils.isEmpty(group.getName())) {
                title = group.getName();
            }

            // For example, a group named "Team" with 5 members shows "Team(5)"; an empty name
            // falls back to the default label. Locale.US keeps the count in ASCII digits.
            conversationView.showMessage(String.format(Locale.US,"%s(%d)", title, group.getMembersCount()));
        }
    }
}
