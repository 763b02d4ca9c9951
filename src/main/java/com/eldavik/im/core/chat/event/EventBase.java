/*
 * Marker events with no payload; the package-private constructor keeps new subclasses inside this
 * package.
 */
package com.eldavik.im.core.chat.event;

public class EventBase {

    EventBase() {
    }

    public static class CpStatusEvent extends EventBase {
    }

    public static class CpActivityStatusEvent extends EventBase {
    }

    public static class StatusChangedEvent extends EventBase {

    }
}
