/*
 * Events about a single PushMessage: added, removed, or updated with a change kind of Unread or
 * Other. The constructor is package-private, so new event kinds must be declared in this package.
 */
package com.eldavik.im.core.chat.event;

import com.eldavik.im.core.chat.model.PushMessage;

public class ChatEvents extends ModelEvent {

    private final PushMessage pushMessage;

    ChatEvents(PushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    public PushMessage getPushMessage() {
        return pushMessage;
    }

    public static class PushMessageUpdatedEvent extends ChatEvents {

        private final PushMessageChange state;

        public enum PushMessageChange {
            Unread,
            Other,
        }

        /**
         * No default change kind exists here; every update must name Unread or Other explicitly.
         */
        public PushMessageUpdatedEvent(PushMessage message, PushMessageChange state) {
            super(message);
            this.state = state;
        }

        public PushMessageChange getState() {
            return state;
        }
    }

    public static class PushMessageRemovedEvent extends ChatEvents {

        public PushMessageRemovedEvent(PushMessage message) {
            super(message);
        }
    }

    public static class PushMessageAddedEvent extends ChatEvents {

        public PushMessageAddedEvent(PushMessage message) {
            super(message);
        }
    }
}
