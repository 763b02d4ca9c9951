/*
 * Base for a conversation-list entry that wraps a RongIM Conversation, with subclasses supplying
 * the conversation, title and avatar. The summary text comes from the message provider that
 * ChatManager has registered for the latest message's content class. Voice messages are also
 * tinted by whether they have been listened to. isTop and getUnreadCount read the conversation
 * directly, so they expect getConversation to be non-null, while the summary and sent time allow
 * null.
 */
package com.eldavik.im.function.chat.conversation;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.eldavik.im.AppContext;
import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatManager;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

public abstract class AbstractConversationItem {
    public abstract Conversation getConversation();

    public abstract String getTitle();

    public abstract String getAvatarUrl();

    public boolean isTop() {
        return getConversation().isTop();
    }

    /**
     * Returns an empty builder when there is no conversation or latest message, or when the
     * provider gives no summary, so callers never get null.
     */
    public Spannable getLatestSummary() {
        SpannableStringBuilder builder = new SpannableStringBuilder("");

        final Conversation conversation = getConversation();
        if (conversation != null && conversation.getLatestMessage() != null) {
            MessageContent content = conversation.getLatestMessage();

            Spannable latestMessageSummary = ChatManager.getInstance().getMessageProvider(content.getClass()).getContentSummary(content);
            if (latestMessageSummary != null) {
                // Only voice content is coloured: the secondary text colour once listened, the
                // voice colour otherwise. The span covers the whole summary from 0 to its length.
                if (content instanceof VoiceMessage && conversation.getReceivedStatus() != null) {
                    if (conversation.getReceivedStatus().isListened()) {
                        latestMessageSummary.setSpan(new ForegroundColorSpan(AppContext.getContext().getResources().getColor(R.color.rc_text_color_secondary)), 0, latestMessageSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        latestMessageSummary.setSpan(new ForegroundColorSpan(AppContext.getContext().getResources().getColor(R.color.rc_voice_color)), 0, latestMessageSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                builder.append(latestMessageSummary);
            }
        }
        return builder;
    }


    public long getSentTime() {
        final Conversation conversation = getConversation();
        // A missing conversation counts as time 0, which places it after any real message when
        // sorting newest first.
        return (conversation != null) ? conversation.getSentTime() : 0;
    }

    public int getUnreadCount() {
        return getConversation().getUnreadMessageCount();
    }
}
