/*
 * Stand-in for AMap's location client (com.amap.api.location). AMap's own location service cannot
 * be reached here, so the client asks the device: its LocationManager's providers for the chosen
 * mode (the last known fix first, then updates at the set interval, or one fix in once mode), and
 * with needAddress its Geocoder for the address parts. Without location permission or without an
 * enabled provider it reports the matching error. Results arrive on the main looper.
 */
package com.amap.api.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener updates;
    private int session;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> providers(LocationManager manager) {
        List<String> wanted = new ArrayList<>();
        switch (option.getLocationMode()) {
            case Device_Sensors:
                wanted.add(LocationManager.GPS_PROVIDER);
                break;
            case Battery_Saving:
                wanted.add(LocationManager.NETWORK_PROVIDER);
                break;
            default:
                if (option.isGpsFirst()) {
                    wanted.add(LocationManager.GPS_PROVIDER);
                    wanted.add(LocationManager.NETWORK_PROVIDER);
                } else {
                    wanted.add(LocationManager.NETWORK_PROVIDER);
                    wanted.add(LocationManager.GPS_PROVIDER);
                }
                break;
        }
        List<String> enabled = new ArrayList<>();
        for (String provider : wanted) {
            if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (destroyed) {
            return;
        }
        stopLocation();
        final int current = ++session;
        if (!hasPermission()) {
            reportError(current, AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "missing location permission");
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager == null ? new ArrayList<String>() : providers(manager);
        if (providers.isEmpty()) {
            reportError(current, AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location provider is enabled");
            return;
        }
        Location best = null;
        for (String provider : providers) {
            Location last = manager.getLastKnownLocation(provider);
            if (usable(last) && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            report(current, best);
            if (option.isOnceLocation()) {
                return;
            }
        }
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (current != session || !usable(location)) {
                    return;
                }
                report(current, location);
                if (option.isOnceLocation()) {
                    unregister();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
        }
    }

    /**
     * A fix from a mock provider is dropped here without any callback when mocks are not enabled,
     * whereas AMap's own client reports such a fix to the listener as an error code.
     */
    private boolean usable(Location location) {
        return location != null && (option.isMockEnable() || !location.isFromMockProvider());
    }

    public void stopLocation() {
        session++;
        unregister();
    }

    private void unregister() {
        if (updates != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(updates);
            }
            updates = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    private void reportError(final int current, int code, String info) {
        final AMapLocation location = new AMapLocation("");
        location.setError(code, info);
        deliver(current, location);
    }

    private void report(final int current, Location fix) {
        final AMapLocation location = new AMapLocation(fix);
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(current, location);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        location.setAddress(address.getCountryName(), address.getAdminArea(), address.getLocality(),
                                address.getSubLocality(), address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                    }
                } catch (Exception ignored) {
                    // no address from the device: the fix goes out without one
                }
                deliver(current, location);
            }
        }, "AMapLocationClient").start();
    }

    private void deliver(final int current, final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener target = listener;
                if (target != null && !destroyed && current == session) {
                    target.onLocationChanged(location);
                }
            }
        });
    }
}
