/*
 * Orders AbstractConversationItem entries with pinned items first, then by latest sent time,
 * newest first. A null conversation counts as time 0. The raw Comparator casts both arguments, so
 * any other type throws ClassCastException.
 */
package com.eldavik.im.function.chat.conversation;

import io.rong.imlib.model.Conversation;

import java.util.Comparator;

public class ConversationEntryComparator implements Comparator {
    @Override
    public int compare(Object entry1, Object entry2) {
        return compareEntries((AbstractConversationItem) entry1, (AbstractConversationItem) entry2);
    }

    public int compareEntries(AbstractConversationItem entry1, AbstractConversationItem entry2) {
        if (entry1.isTop() && !entry2.isTop()) {
            return -1;
        } else if (!entry1.isTop() && entry2.isTop()) {
            return 1;
        } else {
            final Conversation conv1 = entry1.getConversation();
            final Conversation conv2 = entry2.getConversation();

            final long sentTime1 = (conv1 != null) ? conv1.getSentTime() : 0;
            final long sentTime2 = (conv2 != null) ? conv2.getSentTime() : 0;

            // Descending order: times 200 and 100 give -1, so the entry sent at 200 comes first.
            // Equal times give 0 and keep the order the sort leaves them in.
            if (sentTime1 > sentTime2) {
                return -1;
            } else if (sentTime1 < sentTime2) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
