/*
 * Raw Comparator that orders Rong Conversation objects by getSentTime, in descending order.
 */
package com.eldavik.im.core.chat.common;

import io.rong.imlib.model.Conversation;

import java.util.Comparator;

public class ConversationTimeComparator implements Comparator {
    public ConversationTimeComparator() {
    }

    @Override
    public int compare(Object first, Object second) {
        // Because the type is raw, any argument that is not a Conversation throws
        // ClassCastException at this cast.
        return this.compareSentTime((Conversation)first, (Conversation)second);
    }

    // Newer conversations sort first.
    public int compareSentTime(Conversation first, Conversation second) {
        long firstSentTime = first.getSentTime();
        long secondSentTime = second.getSentTime();
        // Example: sent times 200 and 100 give -1, so the conversation sent at 200 comes first;
        // equal times give 0.
        return firstSentTime > secondSentTime?-1:(firstSentTime < secondSentTime?1:0);
    }
}
