/*
 * Exercises the location provider that the application registers with RongContext, with no sign-in
 * and no Backend rule. The test sets a place and calls onStartLocation with a callback that stores
 * the message it gets. It then launches the activity that was started from the application
 * context. Sending from that screen must hand the callback the place's name and longitude.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.testing.AppScreens;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat's location hook: the kit asks the location provider the app registered at
 * start (RongLocationProvider) for a place; it opens the app's LocationActivity with the place
 * given, and sending it hands the kit a location message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class LocationPickerTest {

    @Test
    public void thePickedPlaceGoesBackToTheChat() {
        RongIM.LocationProvider provider = RongContext.getInstance().getLocationProvider();
        // A one-slot array, so the anonymous callback can write to it while the local variable
        // stays effectively final.
        LocationMessage[] sent = new LocationMessage[1];
        provider.setLocation(31.23, 121.47, "人民广场");
        provider.onStartLocation(RuntimeEnvironment.getApplication(), new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                sent[0] = message;
            }

            @Override
            public void onFailure(String message) {
            }
        });

        // The screen was started from the application, not from an activity, so the intent is read
        // from the application's shadow.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = AppScreens.launch(picker).get();
        assertEquals("人民广场", ((TextView) activity.findViewById(R.id.tv_location_place)).getText().toString());
        // The assertions follow the click with no wait, so onSuccess must run inside this click.
        activity.findViewById(R.id.tv_send_location).performClick();
        assertEquals("人民广场", sent[0].getPoi());
        // A 0.001 tolerance for comparing doubles.
        assertEquals(121.47, sent[0].getLng(), 0.001);
    }
}
