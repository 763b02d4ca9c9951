/*
 * Signal events: one carries a ConversationInfo session, the other a total unread chat message
 * count. The package-private constructor keeps subclasses inside this package.
 */
package com.eldavik.im.core.chat.event;

import android.support.annotation.NonNull;

import com.eldavik.im.core.chat.ConversationInfo;

public class SignalEvent {

    SignalEvent() {
    }

    public static class SignalWithPayload extends SignalEvent {

        private final ConversationInfo session;

        public SignalWithPayload(@NonNull ConversationInfo session) {
            this.session = session;
        }

        public ConversationInfo getSession() {
            return session;
        }
    }

    public static class ChatMessageTotalUnreadCountEvent extends SignalEvent {

        private final int count;

        /**
         * The count is stored as given; nothing here rejects negative values.
         */
        public ChatMessageTotalUnreadCountEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}
