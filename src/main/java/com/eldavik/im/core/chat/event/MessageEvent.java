/*
 * Events that each wrap one SDK Message, one subclass per outcome: read, deleted, saved, sent,
 * received, failed and recalled. The private constructor lets only these seven nested classes
 * extend MessageEvent, so a listener tells the outcome from the event's class alone.
 */
package com.eldavik.im.core.chat.event;

import android.support.annotation.NonNull;

import io.rong.imlib.model.Message;

public class MessageEvent {

    private final Message message;

    private MessageEvent(@NonNull Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public static class MessageReadEvent extends MessageEvent {

        public MessageReadEvent(@NonNull Message message) {
            super(message);
        }
    }

    public static class MessageDeletedEvent extends MessageEvent {

        public MessageDeletedEvent(@NonNull Message message) {
            super(message);
        }
    }

    public static class MessageSavedEvent extends MessageEvent {

        public MessageSavedEvent(@NonNull Message message) {
            super(message);
        }
    }

    public static class MessageSentEvent extends MessageEvent {

        public MessageSentEvent(@NonNull Message message) {
            super(message);
        }
    }

    public static class MessageReceivedEvent extends MessageEvent {

        public MessageReceivedEvent(@NonNull Message message) {
            super(message);
        }
    }

    public static class MessageFailedEvent extends MessageEvent {

        public MessageFailedEvent(@NonNull Message message) {
            super(message);
        }
    }

    public static class MessageRecalledEvent extends MessageEvent {

        public MessageRecalledEvent(@NonNull Message message) {
            super(message);
        }
    }
}
