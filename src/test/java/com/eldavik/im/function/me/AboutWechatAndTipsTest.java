/*
 * Runs one long signed-in scenario across several "me" screens. The update check on the about
 * screen must find the newer version the fake config advertises and lead to the download page. The
 * terms link must open in the in-app WebView. Unbinding WeChat must clear the server's wechatId
 * and close its screen. The first-run tip on the guide and the push-settings tip must each show
 * only once, which is checked by seeing that no newer dialog replaces the latest one.
 */
package com.eldavik.im.function.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.me.activity.AboutRooGooActivity;
import com.eldavik.im.function.me.activity.WechatBindingActivity;
import com.eldavik.im.function.me.dialog.FirstInAuthorizationDialog;
import com.eldavik.im.function.me.dialog.PushServiceTipsDialog;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class AboutWechatAndTipsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aboutOffersTheUpdateAndTermsWechatIsUnboundAndTipsShowOnce() {
        SignedIn.asLinXiao();
        // The config now advertises 1.1.0, newer than the V1.0.0 the screen shows, so the check
        // must report a new version.
        backend.store().config().getAsJsonObject("upgrade").addProperty("latest_version", "1.1.0");

        AboutRooGooActivity about = open(AboutRooGooActivity.class);
        // startsWith is used because the label may carry more text after the version number.
        assertTrue(text(about, R.id.about_version).startsWith("V1.0.0"));
        Backend.runUntil("the update check", () -> text(about, R.id.about_check_update_state_text)
                .equals(about.getString(R.string.about_find_new_version, "1.1.0")), 10000);
        about.findViewById(R.id.about_check_update_button).performClick();
        // The confirm button of the update dialog opens the download page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_centain).performClick();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is built from the store's baseUrl, while the terms link below uses
        // backend.url(). The assertions pin each link to its source.
        assertEquals(backend.store().baseUrl() + "/h5/download", download.getDataString());
        about.findViewById(R.id.about_user_paper).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(backend.url() + "/h5/terms_of_use", terms.getStringExtra("content_url"));
        // The terms open in the in-app browser, which checks the page's address as it starts.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals(backend.url() + "/h5/terms_of_use", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the page-start callback is invoked by hand with
        // the loaded address to run the client's check.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);

        User me = backend.store().userById(SignedIn.LIN_XIAO);
        // The account is marked as bound directly on the server record before the screen opens.
        me.wechatId = "wx-linxiao";
        WechatBindingActivity wechat = open(WechatBindingActivity.class);
        wechat.findViewById(R.id.toolbar_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_centain).performClick();
        // Unbinding clears wechatId on the server asynchronously, and the screen finishes only
        // afterwards.
        Backend.runUntil("unbound", () -> me.wechatId == null, 10000);
        Backend.runUntil("the screen closes", wechat::isFinishing, 10000);

        // First-run tip on the guide, once.
        open(UserGuideActivity.class);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof FirstInAuthorizationDialog);
        tip.findViewById(R.id.txt_i_know).performClick();
        open(UserGuideActivity.class);
        // The second guide is built, yet the latest dialog is still the first tip. This shows no
        // new tip was shown.
        assertSame(tip, ShadowDialog.getLatestDialog());

        // Push tip: leads to the system settings, and once per kind.
        Activity host = about;
        // The about screen is reused as the host. "cp_apply" is the kind passed in, and the tip
        // shows once per kind.
        PushServiceTipsDialog.showIfNeeded(host, "cp_apply");
        Dialog push = ShadowDialog.getLatestDialog();
        assertNotSame(tip, push);
        push.findViewById(R.id.txt_open_notice).performClick();
        // The button leads to the system settings and closes the tip.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        assertFalse(push.isShowing());
        PushServiceTipsDialog.showIfNeeded(host, "cp_apply");
        // The same kind does not show the tip again.
        assertSame(push, ShadowDialog.getLatestDialog());
    }

    /**
     * Builds the screen from an explicit intent and runs it through setup(), so it is created,
     * started and resumed.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Assumes the view with this id is a TextView. Any other view type throws a
     * ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
