/*
 * Single-constant enum linking the viewpoint category to TodayEventType.ViewPointDataUpdated,
 * returned by getEventType.
 */
package com.eldavik.im.core.network.today.model;

public enum ViewPointEventType {
    Point(TodayEvent.TodayEventType.ViewPointDataUpdated);

    TodayEvent.TodayEventType eventType;

    ViewPointEventType(TodayEvent.TodayEventType eventType) {
        this.eventType = eventType;
    }

    public TodayEvent.TodayEventType getEventType() {
        return eventType;
    }
}
