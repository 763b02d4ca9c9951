package com.eldavik.im.function.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.miniapp.activity.MiniAppWaitingActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MiniAppTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Opens the mini-app from its waiting screen, playing Android's part of running the update
     * service the screen starts; returns the screen.
     */
    private ActivityController<MiniAppWaitingActivity> open(int id) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MiniAppWaitingActivity.class).putExtra("miniapp_id", id);
        ActivityController<MiniAppWaitingActivity> waiting = Robolectric.buildActivity(MiniAppWaitingActivity.class, intent).setup();
        // The loop is bounded by wall-clock time, not looper time, because each pass also runs
        // started services. The assertion afterwards turns a timeout into a clear failure.
        long deadline = System.currentTimeMillis() + 20000;
        while (!waiting.get().isFinishing() && System.currentTimeMillis() < deadline) {
            // Robolectric does not run started services on its own, so each pass runs whatever the
            // screen has started since the last pass, then gives the backend 50 ms.
            AppScreens.runStartedServices();
            Backend.runFor(50);
        }
        assertTrue("the waiting screen closes", waiting.get().isFinishing());
        return waiting;
    }

    @Test
    public void opensAServedMiniAppAndRefusesOneThatFailsTheSignatureCheck() {
        SignedIn.asLinXiao();

        // Id 902 is the app the test expects to fail the check. Its waiting screen still finishes,
        // but it starts no screen.
        ActivityController<MiniAppWaitingActivity> refused = open(902);
        assertNull("nothing opens", shadowOf(refused.get()).getNextStartedActivity());

        ActivityController<MiniAppWaitingActivity> waiting = open(901);
        Intent started = shadowOf(waiting.get()).getNextStartedActivity();
        assertNotNull("the mini-app opens", started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("content_url");
        // The page URL must be a file URL ending in the app id, a version directory and
        // index.html, so the package was unpacked locally, not loaded from the network.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/901/1.0.0/index.html"));
        assertTrue("unpacked page", new File(url.substring("file://".length())).isFile());
    }
}
