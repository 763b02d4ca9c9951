package com.eldavik.im.core.chat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.model.GroupType;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public final class ChatNavigator {
    public ChatNavigator() {
    }

    public static void startChat(Context context, ConversationKey key) {
        startConversation(context, key.getTargetId(), key.getType(), "", (GroupType)null);
    }

    public static void startChatWithGroupType(Context context, ConversationKey key, GroupType groupType) {
        startConversation(context, key.getTargetId(), key.getType(), "", groupType);
    }

    public static void startChatWithSource(Context context, ConversationKey key, String source) {
        startConversationWithSource(context, key.getTargetId(), key.getType(), source);
    }

    public static void startConversationWithType(Context context, String targetId, Conversation.ConversationType conversationType) {
        startConversationWithSource(context, targetId, conversationType, "");
    }

    public static void startConversationWithGroupType(Context context, String targetId, Conversation.ConversationType conversationType, GroupType groupType) {
        startConversation(context, targetId, conversationType, "", groupType);
    }

    public static void startConversationWithSource(Context context, String targetId, Conversation.ConversationType conversationType, String source) {
        startConversation(context, targetId, conversationType, source, (GroupType)null);
    }

    public static void startConversation(Context context, String targetId, Conversation.ConversationType conversationType, String source, GroupType groupType) {
        // An empty or null target id, or a null type, only logs a warning; no activity is started
        // and nothing is thrown.
        if(TextUtils.isEmpty(targetId)) {
            Logger.warn("ChatUtils", "startConversation targetId is empty");
        } else if(conversationType == null) {
            Logger.warn("ChatUtils", "startConversation conversationType is null");
        } else {
            Intent intent = buildConversationIntent(context, targetId, conversationType, source, groupType);

            // Any failure to start, such as no activity matching the URI, is logged and swallowed,
            // so callers never see an exception.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.info("ChatUtils", "startConversation failed", e);
            }

        }
    }

    public static Intent buildConversationIntent(Context context, String targetId, Conversation.ConversationType conversationType, String source, GroupType groupType) {
        String processName = context.getApplicationInfo().processName;
        Uri uri = Uri.parse("rong://" + processName).buildUpon().appendPath("conversation").appendPath(conversationType.getName().toLowerCase()).appendQueryParameter("targetId", targetId).appendQueryParameter("title", "").appendQueryParameter("source", source).appendQueryParameter("groupType", groupType != null?groupType.getKey():"").build();
        return new Intent("android.intent.action.VIEW", uri);
    }

    public static void openSayHi(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.eldavik.im.sayhi");
        // Unlike startConversation, this startActivity is not wrapped, so an unmatched intent
        // throws to the caller.
        context.startActivity(intent);
    }

    public static void shareToChat(Context context, MessageContent content) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.eldavik.im.function.chat.ShareToChatActivity");
        // The content is attached under the message_content extra key for the target activity to
        // read.
        intent.putExtra("message_content", content);
        context.startActivity(intent);
    }
}
