/*
 * Scopes for filtering daily content, each bound to its request string. toString returns that
 * string, so recommended is sent as selected.
 */
package com.eldavik.im.core.network.today.model;

public enum DailyContentScope {
    all("all"),
    recommended("selected"),
    liked_user("liked_user");


    private final String value;

    DailyContentScope(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
