/*
 * Follows a job certification request from the profile editor through the endorsement editor into
 * the certification mini-app, and then to the server store. Each screen is built by hand from the
 * intent the one before it started, because Robolectric only records those intents. The mini-app
 * page talks to Java through a JavaScript interface named AndroidBridge. The call helper reaches
 * that interface by reflection to read what is to be certified and to start sharing. The request
 * counts as saved when the seeded user's stored profile gains a certifications entry for
 * user_occupation_id.
 */
package com.eldavik.im.function.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eldavik.im.R;
import com.eldavik.im.function.info.certification.CertificationActivity;
import com.eldavik.im.function.info.certification.CertificationMiniAppActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theJobIsSentToFriendsForCertificationFromTheProfileEditor() throws Exception {
        // An occupation id is seeded, so the editor has a filled job to offer and the bridge
        // reports user_occupation_id.
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        me.profile.addProperty("user_occupation_id", 2);
        me.profile.addProperty("wechat_nick_name", "小林");
        SignedIn.asLinXiao();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();

        // The certification level opens the endorsement editor, whose result comes back.
        edit.findViewById(R.id.btn_goto_certificate).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CertificationActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The editor expects the endorsement editor's result under request code 16.
        assertEquals(16, opened.requestCode);
        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class, opened.intent).setup().get();

        // The filled job is picked; the certification page gets it and saves the request on share.
        certification.findViewById(R.id.btn_certification_next).performClick();
        // The next-step button starts the mini-app activity for a result; its intent is taken and
        // built into a real activity.
        Intent preview = shadowOf(certification).getNextStartedActivityForResult().intent;
        assertEquals(CertificationMiniAppActivity.class.getName(), preview.getComponent().getClassName());
        CertificationMiniAppActivity page = Robolectric.buildActivity(CertificationMiniAppActivity.class, preview).setup().get();
        // The page is the certification mini-app, fetched, checked and unpacked first.
        WebView web = page.findViewById(R.id.miniapp_web_view);
        // Started services are run on every poll because Robolectric leaves them idle; the page is
        // loaded only after they have fetched and unpacked the mini-app, so this loop can take up
        // to 15 s.
        Backend.runUntil("the certification page", () -> {
            AppScreens.runStartedServices();
            return shadowOf(web).getLastLoadedUrl() != null;
        }, 15000);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page is loaded from a local file, and the query selects the preview page.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/index.html?page=preview"));
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidBridge");
        // The bridge call is made once for the message and once for the check, and its result must
        // name the job field.
        assertTrue(String.valueOf(call(bridge, "getToCertifyInfo")), String.valueOf(call(bridge, "getToCertifyInfo")).contains("user_occupation_id"));
        // Passing an empty JSON object opens the share dialog; clicking its first icon sends the
        // certification request.
        call(bridge, "setShareInfoWechatLogin", "{}");
        ((ViewGroup) AppScreens.showingDialog().findViewById(R.id.icon_container)).getChildAt(0).performClick();
        // The store is polled until certifications exists and holds the job key; the has checks
        // keep getAsJsonObject from running on a missing entry.
        Backend.runUntil("the certification request", () -> me.profile.has("certifications")
                && me.profile.getAsJsonObject("certifications").has("user_occupation_id"), 10000);
    }

    /**
     * Calls the first public method, inherited ones included, whose name matches, whatever its
     * parameter types are. If the arguments don't fit, invoke throws; if no method has the name,
     * the test fails with an AssertionError.
     */
    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + name);
    }
}
