// Stand-in for the chat UI kit's io.rong.imkit.model.UIConversation (the kit is not served).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/** A conversation as a row of the kit's conversation list shows it. */
public class UIConversation {

    private final Conversation.ConversationType conversationType;
    private final String conversationTargetId;
    private final String title;
    private final boolean top;
    private final boolean sayhiBox;
    private int unReadMessageCount;

    private UIConversation(Conversation.ConversationType type, String targetId, String title, boolean top,
                           int unread, boolean sayhiBox) {
        this.conversationType = type;
        this.conversationTargetId = targetId;
        this.title = title;
        this.top = top;
        this.unReadMessageCount = unread;
        this.sayhiBox = sayhiBox;
    }

    public static UIConversation obtain(Conversation conversation, boolean sayhiBox) {
        return new UIConversation(conversation.getConversationType(), conversation.getTargetId(),
                conversation.getConversationTitle(), conversation.isTop(), conversation.getUnreadMessageCount(), sayhiBox);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public boolean isTop() {
        return top;
    }

    /** Whether this row is the box that gathers the say-hi conversations. */
    public boolean isSayhiBox() {
        return sayhiBox;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int count) {
        this.unReadMessageCount = count;
    }
}
