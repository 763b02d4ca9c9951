/*
 * Either displays a fixed location passed in by the caller or asks the base class for the device
 * location, then hands the chosen point to the chat's pending location callback. The latitude,
 * longitude, poi and located fields are written by whichever of those two paths runs, and they are
 * read by showPlace and sendLocation. Sending always finishes the screen, whether or not a
 * callback was waiting.
 */
package com.eldavik.im.function.conversation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.rongcloud.RongCloudManager;
import com.eldavik.im.core.component.security.rongcloud.RongLocationProvider;
import com.eldavik.im.function.compat.LocationActivity2;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * The chat's location picker: shows the place handed in ("show", "latitude", "longtitude", "poi")
 * or the device's current one, and sends it back to the chat through the location provider.
 */
public class LocationActivity extends LocationActivity2 {

    private double latitude;
    private double longitude;
    private String poi;
    /**
     * Becomes true once a point is known, from the intent or from a location fix; until then
     * sending reports failure instead of a message at 0, 0.
     */
    private boolean located;
    private TextView placeView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_chat_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placeView = (TextView) findViewById(R.id.tv_location_place);
        findViewById(R.id.tv_send_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLocation();
            }
        });
        if (getIntent().getBooleanExtra("show", false)) {
            latitude = getIntent().getDoubleExtra("latitude", 0);
            // The extra key is spelled "longtitude", and callers must use the same spelling.
            longitude = getIntent().getDoubleExtra("longtitude", 0);
            poi = getIntent().getStringExtra("poi");
            located = true;
            showPlace();
        } else {
            // The result arrives later in onLocationReceived, which fills the same fields as the
            // branch above.
            startLocation(true);
        }
    }

    @Override
    protected void onLocationReceived(AMapLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        poi = location.getAddress();
        located = true;
        showPlace();
    }

    private void showPlace() {
        // Falls back to the raw coordinates when there is no address, e.g. "31.2, 121.5".
        placeView.setText(poi != null && poi.length() > 0 ? poi : latitude + ", " + longitude);
    }

    private void sendLocation() {
        RongLocationProvider provider = RongCloudManager.getInstance().getLocationProvider();
        RongIM.LocationProvider.LocationCallback callback = provider != null ? provider.getCallback() : null;
        // With no provider or no callback nothing is reported, but the screen still closes.
        if (callback != null) {
            if (located) {
                // The message carries the same coordinates and poi that were displayed.
                callback.onSuccess(LocationMessage.obtain(latitude, longitude, poi, null));
            } else {
                callback.onFailure("no location");
            }
        }
        finish();
    }
}
