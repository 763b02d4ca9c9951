/*
 * Wraps one AMap location client created at construction with high-accuracy mode. start() applies
 * the address, GPS-preference and 1000 ms interval settings, attaches the current listener and
 * begins updates, and stop() ends them. The started flag records only calls to these two methods.
 */
package com.eldavik.im.core.support;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationClient {
    private Context context;
    private AMapLocationClient client = null;
    private AMapLocationClientOption option = null;
    private AMapLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
        initClient();
    }

    public void setListener(AMapLocationListener listener) {
        // Read only by start(), so a listener set while running takes effect on the next start().
        this.listener = listener;
    }

    private void initClient() {
        client = new AMapLocationClient(context);
        option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        // Set before the client starts, so isStarted() is true even if startLocation then fails.
        started = true;
        applyOptions();
        client.setLocationListener(listener);
        client.setLocationOption(option);
        client.startLocation();
    }

    public void stop() {
        client.stopLocation();
        started = false;
    }

    private void applyOptions() {
        option.setNeedAddress(true);
        // False means the client does not wait for a GPS fix before reporting a location.
        option.setGpsFirst(false);
        option.setInterval(1000L);
    }
}
