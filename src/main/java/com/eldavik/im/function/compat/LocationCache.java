/*
 * Keeps the latest coordinates for the whole process in a lazily created singleton, seeded from
 * the preference floats that LocationActivity2 writes, so a fix outlives a restart; setLocation
 * changes only the in-memory value.
 */
package com.eldavik.im.function.compat;

import com.amap.api.maps.model.LatLng;
import com.eldavik.im.core.support.PreferenceHelper;

public class LocationCache {
    private static LocationCache instance = null;

    private LatLng location;

    public static LocationCache getInstance() {
        if (instance == null) {
            instance = new LocationCache();
        }

        return instance;
    }

    private LocationCache() {
        double latitude = PreferenceHelper.getDefault().getFloat(
                "user_location_lat", 0);
        double longitude = PreferenceHelper.getDefault().getFloat(
                "user_location_lng", 0);
        location = new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return location.latitude;
    }

    public double getLongitude() {
        return location.longitude;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * A coordinate of exactly 0 on either axis counts as empty, which is also the state when
     * preferences hold nothing, because both reads default to 0.
     */
    public boolean isLocationEmpty() {
        if (location == null || location.latitude == 0
                || location.longitude == 0) {
            return true;
        } else {
            return false;
        }
    }


}
