/*
 * Checks the face check monitor service by changing the stored user's face_status in the backend
 * and reading the current user's status from UserManager. Each test sets "pending" before sign-in
 * and startup, so startup starts the monitor. startedMonitor picks out its intent, and the service
 * is then created and started by hand. The first test ends the check at once; the second removes
 * the status for a while to show that the watch goes on.
 */
package com.eldavik.im.function.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.FaceStatusMonitorService;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import backend.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6, the face check monitor: a user whose avatar's face check is pending gets the monitor
 * started when the app starts for them; it asks every ten seconds until the check has ended and
 * keeps the result.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceStatusMonitorTest {

    private static final String USER_ID = "5c0e8a1e-0000-4000-8000-000000000002";

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aPendingFaceCheckIsWatchedUntilItEnds() {
        // The status is set in the store before sign-in, so the current user loaded at sign-in
        // already carries "pending".
        User user = backend.store().userById(USER_ID);
        user.profile.addProperty("face_status", "pending");

        SignedIn.as("13800000001", "abc123");
        assertEquals("pending", UserManager.getInstance().getCurrentUser().getFaceStatus());
        RooGooApplication.getInstance2().getStartup().onStart();

        Intent monitor = startedMonitor();
        assertNotNull("the monitor started", monitor);

        // The result is in place before the service starts, so its first request can already end
        // the watch; the 15-second limit leaves room for another round.
        user.profile.addProperty("face_status", "real");
        Robolectric.buildService(FaceStatusMonitorService.class, monitor).create().startCommand(0, 1);
        Backend.runUntil("the face check result", () -> "real".equals(UserManager.getInstance().getCurrentUser().getFaceStatus()), 15000);
    }

    @Test
    public void aReplyWithoutAFaceStatusKeepsTheWatchGoing() {
        User user = backend.store().userById(USER_ID);
        user.profile.addProperty("face_status", "pending");
        SignedIn.as("13800000001", "abc123");
        RooGooApplication.getInstance2().getStartup().onStart();
        Intent monitor = startedMonitor();

        // the backend has no status for the avatar for a while (as for the seeded users)
        user.profile.remove("face_status");
        Robolectric.buildService(FaceStatusMonitorService.class, monitor).create().startCommand(0, 1);
        // Twelve seconds with no face_status in the reply; the stored status must still be
        // "pending" afterwards.
        Backend.runFor(12000);
        assertEquals("pending", UserManager.getInstance().getCurrentUser().getFaceStatus());
        user.profile.addProperty("face_status", "fake");
        // Once a status appears, the monitor must pick it up within 15 seconds and store "fake".
        Backend.runUntil("the face check result", () -> "fake".equals(UserManager.getInstance().getCurrentUser().getFaceStatus()), 15000);
    }

    /** The last start of the monitor among the services the app has started, or null. */
    private static Intent startedMonitor() {
        Intent monitor = null;
        // Drains the whole started-service queue and keeps the last monitor intent, so a later
        // start replaces an earlier one.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(FaceStatusMonitorService.class.getName())) {
                monitor = next;
            }
        }
        return monitor;
    }
}
