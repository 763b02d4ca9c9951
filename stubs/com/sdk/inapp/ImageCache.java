/*
 * Stand-in for the in-app attribution SDK (com.sdk.inapp), which asks its service where this
 * install came from. There is no such service here, so each registration is answered with a
 * failure, on the main looper.
 */
package com.sdk.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sdk.inapp.callback.InappCallback;

public class ImageCache {

    public static void register(Activity activity, String appKey, final InappCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("no attribution service available");
            }
        });
    }
}
