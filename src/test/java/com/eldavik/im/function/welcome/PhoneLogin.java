/*
 * The shared way into WelcomeActivity for the sign-in tests: the splash, then the guide, then its
 * phone entry, returning the resumed welcome screen.
 */
package com.eldavik.im.function.welcome;

import android.app.Activity;

import com.eldavik.im.R;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.testing.AppScreens;

/** The sign-in tests' way in: from the start through the guide's phone entry. */
final class PhoneLogin {

    private PhoneLogin() {
    }

    /**
     * Each awaitStarted both waits for a start intent and removes it from the queue, so these
     * steps must run in this order. If the guide or the welcome screen never starts, the test
     * fails at that wait.
     */
    static WelcomeActivity open() {
        AppScreens.launch(SplashActivity.class);
        Activity guide = AppScreens.launch(AppScreens.awaitStarted(UserGuideActivity.class, 8000)).get();
        AppScreens.click(guide, guide.getString(R.string.guide_login_phone));
        return (WelcomeActivity) AppScreens.launch(AppScreens.awaitStarted(WelcomeActivity.class, 2000)).get();
    }
}
