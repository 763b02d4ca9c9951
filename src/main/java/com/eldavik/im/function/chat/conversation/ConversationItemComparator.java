/*
 * Sorts ConversationItem objects by sent time, newest first, by swapping the arguments before an
 * ascending time comparison.
 */
package com.eldavik.im.function.chat.conversation;

import java.util.Comparator;

public class ConversationItemComparator implements Comparator {
    @Override
    public int compare(Object item1, Object item2) {
        return compareItems((ConversationItem) item1, (ConversationItem) item2);
    }

    public int compareItems(ConversationItem item1, ConversationItem item2) {
        final long time1 = item1.getSentTime();
        final long time2 = item2.getSentTime();

        // The swap gives descending order: times 100 and 200 become compareTimes(200, 100), which
        // is 1, so the item at 100 sorts after the one at 200.
        return compareTimes(time2, time1);
    }

    public static int compareTimes(long time1, long time2) {
        if (time1 < time2) {
            return -1;
        } else if (time1 == time2) {
            return 0;
        } else {
            return 1;
        }
    }
}
