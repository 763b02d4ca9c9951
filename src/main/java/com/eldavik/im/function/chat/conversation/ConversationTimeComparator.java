/*
 * Orders messages so that ChatGuideMessageContent messages come before all others and the rest run
 * from oldest to newest by sent time. For example, a guide against a normal message gives -1, and
 * sent times 100 against 200 also give -1. Both arguments must be Message instances, since compare
 * casts them.
 */
package com.eldavik.im.function.chat.conversation;

import io.rong.imkit.model.message.ChatGuideMessageContent;
import io.rong.imlib.model.Message;

import java.util.Comparator;

public class ConversationTimeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareMessages((Message) lhs, (Message) rhs);
    }

    public int compareMessages(Message lhs, Message rhs) {

        int result;

        boolean leftIsGuide = lhs.getContent() instanceof ChatGuideMessageContent;
        boolean rightIsGuide = rhs.getContent() instanceof ChatGuideMessageContent;

        if (leftIsGuide != rightIsGuide) {
            result = leftIsGuide ? -1 : 1;
        } else if (leftIsGuide) {
            // Two guide messages compare equal, so a stable sort keeps their incoming order.
            result = 0;
        } else {
            long leftTime = lhs.getSentTime();
            long rightTime = rhs.getSentTime();
            if (leftTime > rightTime) {
                result = 1;
            } else if (leftTime < rightTime) {
                result = -1;
            } else {
                result = 0;
            }
        }

        return result;
    }
}
