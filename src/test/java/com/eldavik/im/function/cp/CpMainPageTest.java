/*
 * Taps the CP button on LoveTogetherActivity, launches the CPMainActivity intent that the tap
 * started, and waits until the mini-app web view has loaded the local index page of mini-app 903,
 * version 1.0.0. The wait runs the started services on every pass, because the page is loaded only
 * after those services have fetched and checked the mini-app.
 */
package com.eldavik.im.function.cp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.cp.activity.CPMainActivity;
import com.eldavik.im.function.cp.activity.LoveTogetherActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "Join CP" on love together opens the CP home, the CP mini-app fetched, checked and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class CpMainPageTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void joinCpOpensTheCpMiniApp() {
        SignedIn.as("13800000001", "abc123");
        Activity love = Robolectric.buildActivity(LoveTogetherActivity.class).setup().get();
        Views.click(love.getWindow().getDecorView(), R.id.btn_cp);
        // awaitStarted returns the intent the tap started, and launch builds the CP home from it,
        // since Robolectric does not start activities on its own.
        Activity home = AppScreens.launch(AppScreens.awaitStarted(CPMainActivity.class, 5000)).get();
        WebView page = (WebView) home.findViewById(R.id.miniapp_web_view);

        // Android's part: run the update service the page starts
        Backend.runUntil("the CP mini-app page", () -> {
            AppScreens.runStartedServices();
            String url = shadowOf(page).getLastLoadedUrl();
            // Only the path is matched, so the folder the mini-app is stored under can vary.
            return url != null && url.contains("/903/1.0.0/index.html");
        }, 15000);
    }
}
