/*
 * Holds the seed user ids that the profile tests open, and a sign-in helper that blocks until the
 * app's UserManager reports a logged-in user. asLinXiao chains three steps that must run in this
 * order: a fresh device token from Backend, the password login polled until it succeeds, then the
 * own-profile fetch polled until isLoggedIn. dropEventBus clears EventBus's static default
 * instance by reflection, so the next getDefault call builds a new bus.
 */
package com.eldavik.im.function.profile;

import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.testing.Backend;

/**
 * Signs the app in as one of the seed's users, the way the sign-in screen does: the device gets
 * its token, the password sign-in runs, and the own profile is fetched.
 */
public final class SignedIn {

    /** Seed user 林晓 (+86 13800000001, password abc123). */
    public static final String LIN_XIAO = "5c0e8a1e-0000-4000-8000-000000000002";
    /** Seed user 陈默. */
    public static final String CHEN_MO = "5c0e8a1e-0000-4000-8000-000000000003";
    /** Seed user whose account is banned. */
    public static final String BANNED = "5c0e8a1e-0000-4000-8000-000000000007";

    /**
     * Private so the class is only used through its static members.
     */
    private SignedIn() {
    }

    /**
     * The app's singletons outlive a test while Robolectric creates the Application anew for the
     * next one; their event-bus registrations are dropped with the bus, as a new process would.
     */
    public static void dropEventBus() {
        try {
            // defaultInstance is a static field, so null is passed as the target object, and any
            // reflective failure is rethrown as a test failure.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void asLinXiao() {
        // A token kept from an earlier test of the class belongs to that test's server.
        Backend.registerDevice();
        // A one-element array because the anonymous callback can only capture effectively final
        // locals, and the poll below has to see the flag change.
        final boolean[] done = {false};
        UserManager.getInstance().passwordLogin("86", "13800000001", "abc123", new com.eldavik.im.core.network.common.ResultCallback<com.eldavik.im.core.network.common.CommonResponseModel>() {
            @Override
            public void onSuccess(com.eldavik.im.core.network.common.CommonResponseModel response) {
                done[0] = true;
            }

            @Override
            public void onFailure(com.eldavik.im.core.network.common.CommonResponseModel response, Throwable throwable) {
                // Turns a failed login into an AssertionError that carries the cause.
                throw new AssertionError("sign-in failed", throwable);
            }
        });
        Backend.runUntil("signed in", () -> done[0], 10000);
        // The callback is null, so completion is detected by polling isLoggedIn instead.
        UserManager.getInstance().fetchMyUserInfo(null);
        Backend.runUntil("own profile", () -> UserManager.getInstance().isLoggedIn(), 10000);
    }
}
