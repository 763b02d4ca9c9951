/*
 * Follows a fresh install from process start to the sign-in guide and checks what start-up leaves
 * behind. The steps run in order: the application's start-up object is checked, the splash is
 * launched and its hand-off to the guide is captured, then the device token stored in preferences
 * is compared with the security manager's copy and the backend session. After that, the test waits
 * for the tag tables to load and finally opens the captured guide.
 */
package com.eldavik.im.function.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.startup.process.MainProcessInit;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 1 and 2: the process set-up, the device registration (its token), the tag tables, and the
 * splash screen's routing of a new install to the sign-in guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aNewInstallRegistersTheDeviceFetchesTheTagTablesAndLandsOnTheGuide() {
        // In the test's main process the application must have picked MainProcessInit as its
        // start-up routine.
        RooGooApplication app = (RooGooApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getStartup() instanceof MainProcessInit);
        // Nobody is signed in before the splash runs, which is what makes this a new install.
        assertFalse(UserManager.getInstance().isLoggedIn());

        AppScreens.launch(SplashActivity.class);
        // The splash routes a signed-out install to the guide and sets the log-guide extra to
        // true; waiting up to 8 seconds covers the registration round trip.
        Intent guide = AppScreens.awaitStarted(UserGuideActivity.class, 8000);
        assertTrue(guide.getBooleanExtra(UserGuideActivity.EXTRA_LOG_GUIDE, false));

        // the device token the server handed out is kept and sent along
        String token = PreferenceHelper.getDefault().getString("device_token", "");
        // The token must be non-empty, equal the security manager's in-memory token, and match a
        // backend session that has no user id yet.
        assertFalse(token.isEmpty());
        assertEquals(token, SecurityManager.getInstance().getToken());
        assertNotNull(backend.store().session(token));
        assertNull("no one signed in", backend.store().session(token).userId);

        // the tag tables of the language were fetched and read
        Backend.runUntil("the tag tables", () -> !ResourceManager.getInstance(app).getAreaCodes().isEmpty(), 5000);
        // The password_login entry of the number config must read exactly 1.0, since the delta is
        // zero.
        assertEquals(1.0, ResourceManager.getInstance(app).getNumber("number_config.password_login"), 0.0);
        // A non-empty tag update URL shows the config manager was filled from the fetched config.
        assertFalse(ConfigManager.getInstance().getTagUpdateUrl().isEmpty());

        // the guide itself
        UserGuideActivity activity = (UserGuideActivity) AppScreens.launch(guide).get();
        // The phone sign-in text on the guide confirms it rendered its sign-in layout.
        assertNotNull(AppScreens.findText(activity, activity.getString(com.eldavik.im.R.string.guide_login_phone)));
    }
}
