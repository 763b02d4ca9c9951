/*
 * One-to-one chat entry whose title and avatar come from the user info the chat user manager
 * returns for the target id. The method name suggests the info may be fetched as well as read. The
 * title falls back to a fixed text when there is no info or the nickname is empty.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;

import io.rong.imlib.model.Conversation;

public class PrivateConversationItem extends ConversationItem2 {
    public PrivateConversationItem(@NonNull Conversation conversation) {
        super(conversation);
    }

    @Override
    public String getTitle() {
        final ConversationInfo conversationInfo = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(getConversation().getTargetId());
        if (conversationInfo != null && !TextUtils.isEmpty(conversationInfo.getNickName())) {
            return conversationInfo.getNickName();
        }
        return "如故小助手";
    }

    @Override
    public String getAvatarUrl() {
        final ConversationInfo conversationInfo = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(getConversation().getTargetId());
        // An empty string is returned only when no info exists; otherwise the info's avatar URL is
        // passed through unchanged.
        return (conversationInfo != null) ? conversationInfo.getAvatarUrl() : "";
    }
}
