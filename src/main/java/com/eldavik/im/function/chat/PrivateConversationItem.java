/*
 * Wraps a private conversation as a cache Record whose record object is the title of a second
 * PrivateConversationItem2 built on the same conversation. Instances come only from create, which
 * returns null for a null or non-private conversation.
 */
package com.eldavik.im.function.chat;

import com.eldavik.im.cache.Record;
import com.eldavik.im.function.chat.conversation.PrivateConversationItem2;

import io.rong.imlib.model.Conversation;

public class PrivateConversationItem extends PrivateConversationItem2 implements Record {

    @Override
    public Object getRecordObject() {
        return getSayhiTitle();
    }

    /**
     * A separate item built from the same conversation; getSayhiTitle reads its title, not this
     * item's.
     */
    private PrivateConversationItem2 sayhiItem;

    private PrivateConversationItem(Conversation conversation) {
        super(conversation);
        sayhiItem = new PrivateConversationItem2(conversation);
    }

    public static PrivateConversationItem create(Conversation c) {
        PrivateConversationItem item = null;
        if (c != null && c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            item = new PrivateConversationItem(c);
        }
        return item;
    }

    public String getSayhiTitle() {
        return sayhiItem == null ? "" : sayhiItem.getTitle();
    }
}
