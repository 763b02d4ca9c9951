/*
 * Covers password sign-in. The switch to password mode must be visible, a wrong password leaves
 * the user signed out, and the right one starts MainActivity on the discover tab, finishes the
 * welcome screen and fills UserManager; a later splash start then goes straight to the main
 * screen. The second test cuts the network, taps log in and tears the screen down before the
 * failure arrives, then checks that the late failure leaves nobody signed in.
 */
package com.eldavik.im.function.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 3: a registered user signs in again with a password (a wrong one is refused) and lands on
 * the main screen; the next start goes straight there. (One app start per class: surefire runs
 * each class in its own JVM, the app's statics don't survive a second Application.)
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    /**
     * The id the Backend's data holds for the user of the number used below. It is compared with
     * UserManager after sign-in.
     */
    private static final String USER_ID = "5c0e8a1e-0000-4000-8000-000000000002";

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void passwordLoginLandsOnTheMainScreenAndTheNextStartGoesThere() {
        WelcomeActivity welcome = PhoneLogin.open();
        View switchText = welcome.findViewById(R.id.welcome_switch_text);
        assertTrue("password login offered (number_config.password_login)", switchText.isShown());
        switchText.performClick();
        assertTrue(welcome.findViewById(R.id.welcome_et_password).isShown());

        ((EditText) welcome.findViewById(R.id.welcome_et_phone)).setText("13800000001");
        ((EditText) welcome.findViewById(R.id.welcome_et_password)).setText("wrong1");
        welcome.findViewById(R.id.welcome_btn_next).performClick();
        // The next button is enabled again once the request has come back, so its state marks the
        // end of the refused attempt.
        Backend.runUntil("the refusal", () -> welcome.findViewById(R.id.welcome_btn_next).isEnabled(), 5000);
        assertTrue(!UserManager.getInstance().isLoggedIn());

        ((EditText) welcome.findViewById(R.id.welcome_et_password)).setText("abc123");
        welcome.findViewById(R.id.welcome_btn_next).performClick();
        MainActivity main = (MainActivity) AppScreens.launch(AppScreens.awaitStarted(MainActivity.class, 8000)).get();
        assertTrue(welcome.isFinishing());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(USER_ID, UserManager.getInstance().getUserId());
        assertEquals("林晓", UserManager.getInstance().getCurrentUser().getNickName());
        // A fresh sign-in opens on the discover tab.
        assertEquals(MainActivity.TabType.DISCOVER_TAB, main.getCurrentTab());

        // started again: the splash sends a signed-in user to the main screen
        AppScreens.drainStarted();
        // The start intents recorded above were cleared just before this, so the wait below can
        // only match a start caused by this splash.
        AppScreens.launch(SplashActivity.class);
        assertNotNull(AppScreens.awaitStarted(MainActivity.class, 8000));
    }

    @Test
    public void aPasswordLoginFailingAfterTheScreenWasLeftIsDropped() {
        AppScreens.launch(SplashActivity.class);
        Activity guide = AppScreens.launch(AppScreens.awaitStarted(UserGuideActivity.class, 8000)).get();
        AppScreens.click(guide, guide.getString(R.string.guide_login_phone));
        ActivityController<? extends Activity> controller = AppScreens.launch(AppScreens.awaitStarted(WelcomeActivity.class, 2000));
        WelcomeActivity welcome = (WelcomeActivity) controller.get();
        welcome.findViewById(R.id.welcome_switch_text).performClick();
        ((EditText) welcome.findViewById(R.id.welcome_et_phone)).setText("13800000001");
        ((EditText) welcome.findViewById(R.id.welcome_et_password)).setText("abc123");

        // the network is gone; the user taps "log in" and leaves before the failure comes back
        Backend.pointAppAt("http://127.0.0.1:1");
        welcome.findViewById(R.id.welcome_btn_next).performClick();
        // The back press and the full pause, stop and destroy leave no live screen to receive the
        // failure when it arrives.
        welcome.onBackPressed();
        controller.pause().stop().destroy();
        // Runs the main looper for 2000 ms so the failed request's callback has time to arrive and
        // be handled.
        Backend.runFor(2000);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
