/*
 * Checks that a backend config demanding a version above the installed one produces a blocking
 * upgrade prompt on the first screen after the splash. The Backend rule's store is edited before
 * anything launches, so the app's first config fetch already sees the new bounds. The test then
 * starts the splash, polls the preference the version check writes, launches the guide the splash
 * started, and inspects the dialog shown over it.
 */
package com.eldavik.im.function.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.eldavik.im.R;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: when the server says this version is no longer supported, every screen after the splash
 * shows the upgrade prompt, which can't be dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpgradeTest {

    /**
     * A fresh fake backend is created for each test, so config changes made here never leak into
     * other tests.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anUnsupportedVersionGetsAPromptThatCannotBeDismissed() {
        // Both the minimum and the latest version are raised to the same high value, so the
        // installed version falls under the minimum and the upgrade becomes mandatory rather than
        // optional.
        JsonObject upgrade = backend.store().config().getAsJsonObject("upgrade");
        upgrade.addProperty("min_version", "9.0.0");
        upgrade.addProperty("latest_version", "9.0.0");

        AppScreens.launch(SplashActivity.class);
        assertNull("no prompt on the splash screen", AppScreens.showingDialog());
        // The version check finishes asynchronously after the splash appears, so this polls the
        // stored upgrade type until it reaches 2, for up to 8 seconds, before the guide is
        // inspected.
        Backend.runUntil("the version check", () -> PreferenceHelper.getDefault().getInt("upgrade_type", 0) == 2, 8000);
        // Under Robolectric the splash only records its start request; the captured intent is
        // launched here by hand to get the guide activity.
        UserGuideActivity guide = (UserGuideActivity) AppScreens.launch(
                AppScreens.awaitStarted(UserGuideActivity.class, 8000)).get();

        Dialog prompt = AppScreens.showingDialogWith(guide.getString(R.string.upgrade_positive_text));
        assertNotNull("the upgrade prompt", prompt);
        // The prompt is found by its positive button text; the negative text being absent from its
        // window is how the test knows there is no later option.
        assertNull("no way to say later", AppScreens.findText(prompt.getWindow().getDecorView(),
                guide.getString(R.string.upgrade_negative_text)));
        // The download link is expected to be the fake backend's base URL followed by
        // /h5/download.
        assertEquals(backend.url() + "/h5/download", PreferenceHelper.getDefault().getString("upgrade_url", ""));

        // Back is sent to the dialog itself; it must stay showing and the guide must not start
        // finishing.
        prompt.onBackPressed();
        assertTrue("back doesn't close it", prompt.isShowing());
        assertFalse(guide.isFinishing());
    }
}
