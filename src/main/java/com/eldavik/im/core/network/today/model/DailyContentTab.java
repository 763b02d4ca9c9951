/*
 * Feed tabs whose toString yields their wire string; unlike DailyContentScope, there is no
 * separate getter for the value.
 */
package com.eldavik.im.core.network.today.model;

public enum DailyContentTab {
    all("all"),
    recommended("recommended");

    private final String value;

    DailyContentTab(String value) {
        this.value = value;
    }


    @Override
    public String toString() {
        return value;
    }
}
