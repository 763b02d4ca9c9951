/*
 * Carries the tapped region over the event bus; getRegionName returns an empty string when no
 * region is held.
 */
package com.eldavik.im.function.info.hometown;

public class HomeTownSelectEvent {

    private Region region;

    public HomeTownSelectEvent(Region region) {
        this.region = region;
    }

    public String getRegionName() {
        return region == null ? "" : region.name;
    }

    public Region getRegion() {
        return region;
    }
}
