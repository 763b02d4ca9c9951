/*
 * Declares the checks that sort chats into those with the app's own accounts and those between
 * users. The key-based checks answer for a whole conversation, and the string-based ones answer
 * for a bare target id.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;

/**
 * Tells the chats with the app's own accounts (the helper, the group and activity notifiers and
 * the system account) from the chats between users.
 */
public interface SpecialConversationChecker extends Component {
    boolean isActivityNotifier(ConversationKey key);

    boolean isGroupNotifier(ConversationKey key);

    /**
     * True for a chat with the helper, in a private or a customer-service conversation.
     */
    boolean isSpecialConversation(ConversationKey key);

    /**
     * The checks from here down take a raw target id rather than a ConversationKey, so callers
     * that hold only an id can use them.
     */
    boolean isHelperId(String targetId);

    boolean isGroupHelperId(String targetId);

    boolean isActivityHelperId(String targetId);

    boolean isSystem(String targetId);

    /**
     * The helper account whose name and avatar stand for every helper conversation.
     */
    String getHelperSourceId();
}
