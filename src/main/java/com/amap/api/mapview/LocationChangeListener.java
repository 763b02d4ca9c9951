/*
 * Receives location updates and records each one in lastLocation. It forwards the location to the
 * map delegate only while my-location is enabled, and logs any error instead of throwing it.
 */
package com.amap.api.mapview;

import android.location.Location;

import com.amap.api.core.ErrorReporter;
import com.amap.api.maps.LocationSource;

class LocationChangeListener implements LocationSource.OnLocationChangedListener {


    private MapDelegate delegate;
    Location lastLocation;

    LocationChangeListener(MapDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Stored before the enabled check, so lastLocation stays current even when forwarding
            // is off.
            this.lastLocation = location;
            if (delegate.isMyLocationEnabled()) {
                delegate.updateMyLocation(location);
            }
        } catch (Throwable e) {
            ErrorReporter.logException(e, "AMapOnLocationChangedListener", "onLocationChanged");
            e.printStackTrace();
        }
    }
}
