/*
 * Builds Rong Message objects for outgoing content and reads the flags declared on content
 * classes. The two create methods stamp the current user's info and name from ActivitiesLocator,
 * mark the message as sent and time it now. createMessageWithSender sets only the given sender and
 * time. The tag helpers read the MessageTag annotation or the ProviderTag for a content class, and
 * return null or false for null input.
 */
package com.eldavik.im.core.chat.util;

import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.chat.ConversationKey;

import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class MessageFactory {
    public MessageFactory() {
    }

    public static Message createMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, conversationType, content);
        // The user info is set on the content object itself, so the caller's content reference
        // sees it too.
        content.setUserInfo(ActivitiesLocator.getActivitiesSettings().getUserInfoHolder().getUserInfo());
        message.setSenderUserId(ActivitiesLocator.getActivitiesSettings().getUserName());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        return message;
    }

    public static Message createMessageFromChat(ConversationKey conversationKey, MessageContent messageContent) {
        Message message = Message.obtain(conversationKey.getTargetId(), conversationKey.getType(), messageContent);
        messageContent.setUserInfo(ActivitiesLocator.getActivitiesSettings().getUserInfoHolder().getUserInfo());
        message.setSenderUserId(ActivitiesLocator.getActivitiesSettings().getUserName());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        return message;
    }

    public static Message createMessageWithSender(Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, conversationType, content);
        // Unlike the other factory methods, this sets no direction and no content user info; the
        // sender id comes from the caller.
        message.setSenderUserId(senderUserId);
        message.setSentTime(System.currentTimeMillis());
        return message;
    }

    public static boolean isPersistent(Message message) {
        MessageTag tag = getMessageTag(message);
        // Masks the flag with ISPERSISTED, so a tag with extra bits set still counts; a missing
        // annotation yields false.
        return tag != null && (tag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED;
    }

    public static boolean isNotifiable(Message message) {
        MessageTag tag = getMessageTag(message);
        // Applies the same mask test against bit value 1; a content class without MessageTag is
        // never notifiable.
        return tag != null && (tag.flag() & 1) == 1;
    }

    public static ProviderTag getProviderTag(Message message) {
        MessageContent content = message != null?message.getContent():null;
        return getProviderTagOf(content);
    }

    public static ProviderTag getProviderTagOf(MessageContent content) {
        return content == null?null:ChatManager.getInstance().getProviderTag(content.getClass());
    }

    public static MessageTag getMessageTag(Message message) {
        MessageContent content = message != null?message.getContent():null;
        return getMessageTagOf(content);
    }

    public static MessageTag getMessageTagOf(MessageContent content) {
        // The annotation is read from the content's runtime class.
        return content == null?null:content.getClass().getAnnotation(MessageTag.class);
    }
}
