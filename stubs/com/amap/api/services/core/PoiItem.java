/*
 * Stand-in for AMap's point of interest (com.amap.api.services.core).
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;

    public PoiItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
