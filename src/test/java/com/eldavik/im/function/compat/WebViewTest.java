/*
 * Opens WebViewActivity under Robolectric and checks its "AndroidBridge" JavaScript object. A page
 * served by the test backend gets the refusal answer for the user and for starting a chat. A page
 * loaded from a mini-app file with the mini-app flag set gets the signed-in user's uid and a
 * token. A content_url with the app's own link scheme starts EditProfileActivity for a result
 * instead of showing a page. The open helper builds the screen and reports the page start by hand.
 */
package com.eldavik.im.function.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eldavik.im.R;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.miniapp.MiniAppApiClient;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Rule
    public final Backend backend = new Backend();

    /** Opens the in-app browser on the address; the engine reports the page as started. */
    private static WebView open(String url, boolean miniApp) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("content_url", url).putExtra("is_mini_app", miniApp);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is the first child of webview_container, so it is reached through the
        // container rather than by its own id.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_container)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The shadow WebView loads nothing by itself, so the client's onPageStarted is called by
        // hand with the same URL before the bridge is used.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        return web;
    }

    private static MiniAppApiClient bridge(WebView web) {
        // The bridge is looked up under the name it was registered with. The cast assumes it is a
        // MiniAppApiClient.
        return (MiniAppApiClient) shadowOf(web).getJavascriptInterface("AndroidBridge");
    }

    @Test
    public void givesTheUserOnlyToTheAppsOwnPagesAndRoutesItsLinks() throws Exception {
        SignedIn.asLinXiao();

        // A page from the test backend, opened without the mini-app flag; "{\"status\":\"-1\"}" is
        // the answer the bridge gives when it refuses.
        WebView outside = open(backend.url() + "/h5/terms_of_use", false);
        assertEquals("a page from elsewhere gets no user", "{\"status\":\"-1\"}", bridge(outside).getUser());
        // The message names an event, the other user's uuid, their chat id and a match rate, and
        // is refused the same way as getUser.
        assertEquals("nor opens a chat", "{\"status\":\"-1\"}", bridge(outside).tapSendActivityMsg(
                "{\"event_key\":\"eating\",\"other_uuid\":\"" + SignedIn.CHEN_MO + "\",\"rongyun_id\":\"rg100003\",\"matchRate\":\"80\"}"));

        // A file URL under the mini-app directory, opened with the mini-app flag, is given the
        // user: the uid must match and the token must not be empty.
        WebView miniApp = open("file:///data/miniapp/901/1.0.0/index.html", true);
        JSONObject user = new JSONObject(bridge(miniApp).getUser());
        assertEquals(SignedIn.LIN_XIAO, user.getString("uid"));
        assertTrue(user.getString("token").length() > 0);

        Application app = RuntimeEnvironment.getApplication();
        // A content_url in the app's link scheme is routed to a native screen; the check reads the
        // next activity started for a result.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("content_url", "eldavik://page_edit_info");
        WebViewActivity link = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(EditProfileActivity.class.getName(),
                shadowOf(link).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
