/*
 * Summary for an after-work push conversation. The text is chosen from the identify type of the
 * latest push body, but only while there is unread, newer content; otherwise a fixed fallback text
 * is returned.
 */
package com.eldavik.im.function.chat.conversation;

import com.eldavik.im.core.chat.model.ActivityPushBody;
import com.eldavik.im.core.chat.model.ActivityPushConversation;
import com.eldavik.im.core.chat.model.AfterworkPushBody;

public class AfterworkConversationItem extends ConversationItem {
    public AfterworkConversationItem(ActivityPushConversation pushConversation) {
        super(pushConversation);
    }

    @Override
    public String getSummary() {
        if (getUnreadCount() > 0) {
            final ActivityPushBody latestActivityBody = getModel().getLatestActivityBody();
            if (latestActivityBody instanceof AfterworkPushBody) {
                final AfterworkPushBody.AfterworkIdentifyType identifyType = ((AfterworkPushBody)latestActivityBody).getIdentifyType();

                // Every condition must hold before a specific text is chosen, for example
                // unreadCount 2, lastReadTime 100 and latestTime 150 with type NEW_USER. Any
                // identify type without a case here also ends at the fallback below.
                if (identifyType != null && getModel().getLastReadTime() < getModel().getLatestTime()) {
                    switch (identifyType) {
                        case NEW_BOARD:
                            return "有未查看的新公告";
                        case NEW_USER:
                            return "有新成员申请";
                        case NEW_MISSION:
                            return "有未查看的新任务";
                    }
                }
            }
        }
        return "沒有新公告";
    }
}
