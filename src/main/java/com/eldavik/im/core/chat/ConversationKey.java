/*
 * Identifies a conversation by its type and target id, so keys built from a Message, an SDK
 * Conversation or plain ids compare equal and hash alike when both parts match. All static
 * factories funnel into the constructor, and equals and hashCode use both fields, which makes the
 * key usable in hash maps and sets.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

import com.eldavik.im.base.util.ObjectUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.io.Serializable;

public final class ConversationKey implements Serializable {

    /**
     * Not final, but no setter exists, so the pair stays fixed after construction and a key's hash
     * cannot change while it sits in a map.
     */
    private ConversationType type;
    private String targetId;

    public ConversationKey(@NonNull ConversationType type, @NonNull String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public int hashCode () {
        return ObjectUtils.hashCodeOf(type, targetId);
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if (!(other instanceof ConversationKey)) {
            return false;
        }

        ConversationKey that = (ConversationKey) other;
        // Both parts must match: privateOf("42") and groupOf("42") are different keys because only
        // the type differs.
        return ObjectUtils.isEqual(this.type, that.type) &&
               ObjectUtils.isEqual(this.targetId, that.targetId);
    }

    @Override
    public String toString() {
        return "ConversationDescriptor(" + type + ", " + targetId + ")";
    }

    public static ConversationKey fromMessage(@NonNull Message message) {
        return new ConversationKey(message.getConversationType(), message.getTargetId());
    }

    public static ConversationKey fromConversation(@NonNull Conversation conversation) {
        return new ConversationKey(conversation.getConversationType(), conversation.getTargetId());
    }

    public static ConversationKey of(@NonNull ConversationType type, @NonNull String targetId) {
        return new ConversationKey(type, targetId);
    }

    public static ConversationKey privateOf(@NonNull String targetId) {
        return of(ConversationType.PRIVATE, targetId);
    }

    public static ConversationKey groupOf(@NonNull String targetId) {
        return of(ConversationType.GROUP, targetId);
    }

    public static ConversationKey customerServiceOf(@NonNull String targetId) {
        return of(ConversationType.CUSTOMER_SERVICE, targetId);
    }
}
