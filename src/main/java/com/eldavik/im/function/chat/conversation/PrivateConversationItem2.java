/*
 * A private-chat list item whose title and avatar come from the chat user manager's info for the
 * target user, looked up again on every call. isCurrentUserChat tells whether the chat's target is
 * the current user.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.util.ImageUtils;

import io.rong.imlib.model.Conversation;

public class PrivateConversationItem2 extends ConversationItem2 {

    public PrivateConversationItem2(@NonNull Conversation conversation) {
        super(conversation);
    }

    public boolean isCurrentUserChat() {
        String userId = ChatServiceLocator.getChatProviderHost().getCurrentUserId();
        // An empty or null current user id gives false.
        return (!TextUtils.isEmpty(userId)) && userId.equals(getConversation().getTargetId());
    }

    @Override
    public String getTitle() {
        Conversation conversation = getConversation();
        ConversationInfo users = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(conversation.getTargetId());
        // Falls back to a fixed title when no info or no nickname is available.
        return (users == null || users.getNickName() == null) ? "聊天" : users.getNickName();
    }

    @Override
    public String getAvatarUrl() {
        String ret = "";

        Conversation conversation = getConversation();
        ConversationInfo users = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(conversation.getTargetId());
        if (users != null && users.getAvatarUrl() != null) {
            // A known avatar URL is passed through ImageUtils.buildResizedImageUrl; otherwise the
            // empty string is returned.
            ret = ImageUtils.buildResizedImageUrl(users.getAvatarUrl());
        }

        return ret;
    }
}
