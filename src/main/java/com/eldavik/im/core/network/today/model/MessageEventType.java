/*
 * Single-constant enum linking the message category to the TodayEvent type for message data
 * updates, returned by getEventType.
 */
package com.eldavik.im.core.network.today.model;

public enum MessageEventType {
    Message(TodayEvent.TodayEventType.MessageDataUpdated);
    TodayEvent.TodayEventType eventType;

    MessageEventType(TodayEvent.TodayEventType MessageDataUpdated) {
        eventType = MessageDataUpdated;
    }

    public TodayEvent.TodayEventType getEventType() {
        return eventType;
    }
}
