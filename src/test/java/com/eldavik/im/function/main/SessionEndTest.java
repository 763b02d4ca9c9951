/*
 * Shows that a session ended on the server signs the client out. With the main screen open, the
 * test deletes the client's session from the fake store and makes one user-info request. It then
 * expects the sign-in guide to start, the main screen to finish and the user to be logged out.
 */
package com.eldavik.im.function.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 2 and 4: when the server no longer knows the user on this device (signed out elsewhere),
 * the next reply says so; the app signs out and the main screen gives way to the sign-in guide.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aSessionEndedOnTheServerSignsTheUserOut() {
        SignedIn.as("13800000001", "abc123");
        RooGooApplication.getInstance2().getStartup().onStart();
        AppScreens.launch(SplashActivity.class);
        MainActivity main = (MainActivity) AppScreens.launch(AppScreens.awaitStarted(MainActivity.class, 8000)).get();

        // The session is looked up by the token the client holds, so the next request the client
        // sends carries a token the server no longer knows.
        backend.store().signOut(backend.store().session(SecurityManager.getInstance().getToken()));
        // The drain discards the earlier main-screen start, so the wait below sees only a start
        // caused by the sign-out.
        AppScreens.drainStarted();
        // A null callback is passed. The sign-out comes from the app's handling of the rejected
        // reply, not from this caller.
        UserManager.getInstance().fetchMyUserInfo(null);

        AppScreens.awaitStarted(UserGuideActivity.class, 5000);
        assertTrue(main.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
