/*
 * Opens another user's ProfileActivity and exercises the dialogs and screens its mini-app web page
 * can open. Some are reached through taps on native views; most through methods of the JavaScript
 * interface registered on miniapp_web_view as "AndroidBridge", invoked with JSON arguments through
 * ProfilePopupsTest.call. Each step waits for the expected dialog to be the latest one and then
 * reads its views by id with text(). The Douban step also checks the round trip back to the page,
 * where a like stored in the backend is passed to the web view as a javascript: URL.
 */
package com.eldavik.im.function.profile;

import static com.eldavik.im.function.profile.ProfilePopupsTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.User;
import com.eldavik.im.R;
import com.eldavik.im.function.compat.ImagePreviewActivity;
import com.eldavik.im.function.compat.ImagePreviewFactory;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.profile.dialog.AuthenticationDetailDialog;
import com.eldavik.im.function.profile.dialog.DoubanDetailDialog;
import com.eldavik.im.function.profile.widget.ActivityRemarkDialog;
import com.eldavik.im.function.report.activity.ReportActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pop-ups another user's profile page opens through its mini-app bridge. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfilePopupsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anotherUsersProfileOpensPhotosDoubanCertificationAndActivityPopups() throws Exception {
        SignedIn.asLinXiao();
        // Photos are shown to those who like each other with their owner.
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        // Both users' like lists are set so they like each other. The album written under the
        // other user's profile has one "habitation" image served by the backend's own files path.
        User chenMo = backend.store().userById(SignedIn.CHEN_MO);
        me.likes.add(SignedIn.CHEN_MO);
        chenMo.likes.add(SignedIn.LIN_XIAO);
        chenMo.profile.add("albums", JsonParser.parseString("{\"habitation\":{\"img_type\":\"habitation\",\"description\":\"\","
                + "\"images\":[{\"id\":1,\"url\":\"" + backend.url() + "/files/avatar.png\"}]}}"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("user_id", SignedIn.CHEN_MO)).setup().get();
        // The web view is created only after the profile loads, so the bridge cannot be taken
        // before this wait.
        Backend.runUntil("the profile's mini-app page", () -> profile.findViewById(R.id.miniapp_web_view) != null, 10000);
        // A photo of the lifestyle highlight page opens full-screen.
        Backend.runUntil("the photo highlight", () -> profile.findViewById(R.id.highlight_item_image_recycler_view) != null
                && ((ViewGroup) profile.findViewById(R.id.highlight_item_image_recycler_view)).getChildCount() > 0, 10000);
        ((ViewGroup) profile.findViewById(R.id.highlight_item_image_recycler_view)).getChildAt(0).performClick();
        // A tap on the first image row starts ImagePreviewActivity. The "image_preview_factory"
        // extra must be ImagePreviewFactory.GENERIC for a photo opened from the highlight page.
        assertEquals(ImagePreviewFactory.GENERIC, AppScreens.awaitStarted(ImagePreviewActivity.class, 5000)
                .getSerializableExtra("image_preview_factory"));

        // The bridge object is taken from the shadow's registry of JavaScript interfaces. Calling
        // its methods directly plays the part of the page's script.
        Object bridge = shadowOf((WebView) profile.findViewById(R.id.miniapp_web_view)).getJavascriptInterface("AndroidBridge");

        // The Douban detail loads the work from the backend by its id.
        call(bridge, "openDoubanItem", "{\"douban_id\":\"1001001\",\"type\":\"book\",\"title\":\"活着\"}");
        // The instanceof test comes first in the && chain. text() reads txt_introduction only once
        // the latest dialog is the Douban one; the introduction appears when the backend's detail
        // response arrives.
        Backend.runUntil("the Douban detail", () -> ShadowDialog.getLatestDialog() instanceof DoubanDetailDialog
                && "一个人一生的故事。".equals(text(R.id.txt_introduction)), 10000);
        DoubanDetailDialog douban = (DoubanDetailDialog) ShadowDialog.getLatestDialog();
        douban.findViewById(R.id.rl_btn_like).performClick();
        Backend.runUntil("the like", () -> douban.getResult() != null, 10000);
        // The like is checked in the signed-in user's own stored "douban_books", found by the
        // title's quoted JSON string.
        assertTrue(me.profile.get("douban_books").toString().contains("\"活着\""));
        // Closing it tells the page about the like.
        douban.dismiss();
        // String.valueOf turns a null last URL into "null", so the condition stays false before
        // anything loads instead of throwing.
        Backend.runUntil("the like handed to the page", () -> String.valueOf(shadowOf((WebView) profile.findViewById(R.id.miniapp_web_view))
                .getLastLoadedUrl()).startsWith("javascript:RGJSBridge.likeDoubanItem("), 5000);

        call(bridge, "openCertificationInfo", "{\"label\":\"靠谱\",\"level\":\"high\",\"up\":3,\"down\":1}");
        Backend.runUntil("the certification detail", () -> ShadowDialog.getLatestDialog() instanceof AuthenticationDetailDialog, 5000);
        // The certification dialog shows the JSON "label" as its title.
        assertEquals("靠谱", text(R.id.txt_title));

        // Another user's activity speaks of him (陈默), not of me; an empty remark hides its row.
        call(bridge, "openOtherActivities", "{\"activityName\":\"爬山\",\"activityContent\":[\"周末\"]}");
        Backend.runUntil("the activity remark", () -> ShadowDialog.getLatestDialog() instanceof ActivityRemarkDialog, 5000);
        assertEquals("他最近想", text(R.id.tv_activity_name_prefix));
        // The call sends only activityName and activityContent. Since it has no remark, the remark
        // container is expected to be GONE, not merely empty.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.container_activity_remark).getVisibility());

        // Another user's photos open full-screen with a menu that reports that user.
        call(bridge, "imagesPreview", "{\"uuid\":\"" + SignedIn.CHEN_MO + "\",\"img_type\":\"personal\",\"current\":0,"
                + "\"images\":[{\"id\":1,\"url\":\"" + backend.url() + "/files/avatar.png\"}]}");
        // The intent the "imagesPreview" call started is built into a live screen here, so its
        // options menu can be used.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                AppScreens.awaitStarted(ImagePreviewActivity.class, 5000)).setup().get();
        shadowOf(preview).clickMenuItem(R.id.menu_more);
        AppScreens.clickInDialog("举报");
        // The report screen receives the reported user as the "id" extra, taken from the "uuid"
        // the page passed in the call.
        assertEquals(SignedIn.CHEN_MO, AppScreens.awaitStarted(ReportActivity.class, 5000).getStringExtra("id"));
    }

    private static String text(int id) {
        // Throws if the latest dialog lacks the id or the view is not a TextView; callers check
        // the dialog's type before reading from it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
