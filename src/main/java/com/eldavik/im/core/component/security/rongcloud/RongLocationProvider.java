/*
 * Location provider registered with RongIM that opens LocationActivity when the SDK asks for a
 * location. The callback from the latest request is stored so it can be read later through
 * getCallback. setLocation stores a point and name that are passed to the activity for display,
 * and clearLocation resets the coordinates to the -1 marker so the next request opens without
 * them.
 */
package com.eldavik.im.core.component.security.rongcloud;

import android.content.Context;
import android.content.Intent;

import com.eldavik.im.function.conversation.activity.LocationActivity;

import io.rong.imkit.RongIM;

public class RongLocationProvider implements RongIM.LocationProvider {

    private LocationCallback callback;

    private double latitude;
    private double longitude;
    private String poi;

    @Override
    public void onStartLocation(Context context, LocationCallback locationCallback) {
        this.callback = locationCallback;

        Intent intent = new Intent();
        intent.setClass(context, LocationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the SDK passes a non-activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both coordinates at -1 is the cleared marker; any other pair, including the initial 0.0,
        // 0.0, is sent with show set to true.
        if (!(latitude == -1 && longitude == -1)) {
            intent.putExtra("show", true);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longtitude", longitude);
            intent.putExtra("poi", poi);
        }

        context.startActivity(intent);
    }

    @Override
    public void setLocation(double latitude, double longitude, String poi) {

        this.latitude = latitude;
        this.longitude = longitude;
        this.poi = poi;

    }

    @Override
    public void clearLocation() {

        // Both coordinates go to -1 so onStartLocation skips the display extras, and poi becomes
        // an empty string.
        latitude = -1;
        longitude = -1;
        poi = "";

    }

    public LocationCallback getCallback() {
        return callback;
    }
}
