/*
 * Opens the signed-in user's own profile, waits for its mini-app WebView, and calls the JavaScript
 * bridge registered on it under "AndroidBridge" directly through reflection, passing JSON strings
 * as the page's script would. Each bridge call has to show a particular dialog. The second
 * dialog's submit button then has to start CertificationActivity.
 */
package com.eldavik.im.function.profile;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.webkit.WebView;

import com.eldavik.im.R;
import com.eldavik.im.function.info.certification.CertificationActivity;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.profile.dialog.EndorseLevelIntroduceDialog;
import com.eldavik.im.function.profile.dialog.FriendImpressionDialog;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilePopupsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theProfilesMiniAppPageOpensFriendImpressionsAndTheEndorseLevelIntro() throws Exception {
        SignedIn.asLinXiao();
        // The user_id extra is LIN_XIAO, the signed-in user, so this is the own profile.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("user_id", SignedIn.LIN_XIAO)).setup().get();
        Backend.runUntil("the profile's mini-app page", () -> profile.findViewById(R.id.miniapp_web_view) != null, 10000);
        // The shadow returns whatever object the activity registered under that name, or null when
        // nothing was registered, hence the assertion that follows.
        Object bridge = shadowOf((WebView) profile.findViewById(R.id.miniapp_web_view)).getJavascriptInterface("AndroidBridge");
        assertNotNull(bridge);

        // The argument is a JSON string holding a list of tags, each with a count.
        call(bridge, "openMyFriendImpression", "{\"list\":[{\"tag\":\"靠谱\",\"count\":3}]}");
        Backend.runUntil("the friend impressions", () -> ShadowDialog.getLatestDialog() instanceof FriendImpressionDialog, 5000);

        // The endorse level intro of the own profile leads to the endorsement editor.
        call(bridge, "openCertificationKnowMore", "{\"type\":\"me_uncertified\"}");
        // A bridge call may show its dialog asynchronously, so the test polls for the latest
        // dialog's type rather than checking it at once.
        Backend.runUntil("the endorse level intro", () -> ShadowDialog.getLatestDialog() instanceof EndorseLevelIntroduceDialog, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit).performClick();
        AppScreens.awaitStarted(CertificationActivity.class, 5000);
    }

    /**
     * getMethods lists only public methods, inherited ones included; the first one with a matching
     * name is invoked with args whatever its parameter types, so overloads are not told apart.
     */
    static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        // Reached only when no public method has the name, which turns a renamed bridge method
        // into a clear test failure.
        throw new AssertionError("no bridge method " + name);
    }
}
