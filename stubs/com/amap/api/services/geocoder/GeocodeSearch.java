/*
 * Stand-in for AMap's geocoding search (com.amap.api.services.geocoder). AMap's search service
 * cannot be reached here, so a point is looked up with the device's Geocoder: its address parts
 * come back with AMap's success code 1000, and no points of interest (the device gives none).
 * Without a geocoder or an answer the result is an error code (1900, unknown error) and no
 * address. The listener is called on the main looper.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_UNKNOWN_ERROR = 1900;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress found = null;
                if (query != null && query.getPoint() != null && Geocoder.isPresent()) {
                    try {
                        // Only the query's point is used. Its radius and coordinate type are
                        // ignored, whereas AMap's own search looks for the address within that
                        // radius.
                        List<Address> addresses = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address a = addresses.get(0);
                            // The township slot gets the device's thoroughfare (a street name),
                            // which is not the township level that AMap's RegeocodeAddress
                            // reports.
                            found = new RegeocodeAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null,
                                    a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare());
                        }
                    } catch (Exception ignored) {
                        // no answer from the device's geocoder
                    }
                }
                final RegeocodeResult result = new RegeocodeResult(query, found);
                final int code = found != null ? CODE_SUCCESS : CODE_UNKNOWN_ERROR;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, code);
                        }
                    }
                });
            }
        }, "GeocodeSearch").start();
    }
}
