/*
 * Group-chat list entry. It reads name, portrait and CP group status from the group repository by
 * the conversation's target id, falling back to a fixed title or an empty avatar. Its summary puts
 * an optional mention prefix and the sender's name in front of the base summary.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.model.CPGroupBody;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.chat.model.GroupStatus;
import com.eldavik.im.core.component.RooGooApplication;

import io.rong.imlib.model.Conversation;

public class GroupConversationItem extends ConversationItem2 {
    public GroupConversationItem(@NonNull Conversation conversation) {
        super(conversation);
    }

    /**
     * Returns a status only when the group exists and its body is a CPGroupBody; in every other
     * case it returns null.
     */
    public GroupStatus getGroupStatus() {
        final Group group = ChatServiceLocator.getGroupRepository().findGroup(getConversation().getTargetId());
        if (group != null && group.getBody() instanceof CPGroupBody) {
            return ((CPGroupBody) group.getBody()).getStatus();
        }
        return null;
    }

    @Override
    public String getTitle() {
        final Group group = ChatServiceLocator.getGroupRepository().findGroup(getConversation().getTargetId());
        return (group != null && group.getName() != null) ? group.getName() : "群聊";
    }

    /**
     * The base summary comes from the parent implementation. With a mention count of 2 and a named
     * sender, the result is the mention text, then the name, then ": ", then the base summary.
     */
    @Override
    public Spannable getLatestSummary() {
        final Conversation conversation = getConversation();
        Logger.debug("ConversationModel", "conversation.getMentionedCount() = " +
                conversation.getMentionedCount());
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        Spannable result = builder;
        // The mention prefix is added whenever the mentioned count is positive, before the sender
        // check.
        if (conversation.getMentionedCount() > 0) {
            builder.append(RooGooApplication.getInstance2().getString(R.string.group_at_me));
        }

        if (conversation != null && conversation.getLatestMessage() != null &&
                conversation.getLatestMessage().getUserInfo() != null && !TextUtils.isEmpty(conversation.getLatestMessage().getUserInfo().getName())) {
            builder.append(conversation.getLatestMessage().getUserInfo().getName());
            builder.append(": ");
            builder.append(super.getLatestSummary());
        } else if (builder.length() > 0) {
            builder.append(super.getLatestSummary());
        } else {
            // With no prefix and no sender, the base summary is returned as is instead of the
            // empty builder.
            result = super.getLatestSummary();
        }

        return result;
    }

    @Override
    public String getAvatarUrl() {
        final Group group = ChatServiceLocator.getGroupRepository().findGroup(getConversation().getTargetId());
        return (group != null && group.getPortraitUrl() != null) ? group.getPortraitUrl() : "";
    }
}
