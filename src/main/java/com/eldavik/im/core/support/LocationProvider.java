/*
 * Lazily created singleton that starts location updates as soon as it is built. Each update
 * records the time and coordinates, then is passed to a copy of the listener list. If no listeners
 * remain after notifying, the client stops; addListener starts it again when it is not running.
 */
package com.eldavik.im.core.support;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationProvider implements AMapLocationListener {
    private static LocationProvider instance = null;
    private LatLng lastLatLng;
    private long lastLocationTime;
    private LocationClient client;
    private List<AMapLocationListener> listeners;

    public static LocationProvider getInstance(Context ctx) {
        // The context is used only on the first call; later calls ignore it.
        if (instance == null) {
            instance = new LocationProvider(ctx);
        }

        return instance;
    }

    private LocationProvider(Context context) {
        client = new LocationClient(context);
        lastLocationTime = 0;
        // Until the first update, the coordinates are (0, 0) and the time is 0.
        lastLatLng = new LatLng(0, 0);
        listeners = new ArrayList<>();
        client.setListener(this);
        client.start();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        lastLocationTime = System.currentTimeMillis();
        double lat = aMapLocation.getLatitude();
        double lng = aMapLocation.getLongitude();
        TaggedLogger.getInstance().debug("lbs", "lat=" + lat + ",lng=" + lng);
        lastLatLng = new LatLng(lat, lng);
        // Iterates over a copy so a listener can add or remove listeners inside its callback
        // without breaking the loop.
        for (AMapLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(aMapLocation);
        }
        // Checked only here, so removeListener alone never stops the client; it stops on the next
        // update after the list empties.
        if (listeners.size() == 0) {
            client.stop();
        }
    }

    public void addListener(AMapLocationListener listener) {
        listeners.add(listener);
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void removeListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }
}
