/*
 * Drives ProfileActivity under Robolectric against the Backend rule, signed in as LIN_XIAO. The
 * one test first checks that a banned user's profile finishes by itself. It then opens CHEN_MO's
 * profile and goes through its actions in a fixed order: like, message, hide and unhide, report,
 * blacklist. Each step clicks a view and then polls with Backend.runUntil until the UI or the
 * server store shows the result. The blacklist step has to come last because it finishes the
 * activity. The private helpers read a TextView's text and find a dialog item by its exact label.
 */
package com.eldavik.im.function.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.report.activity.ReportActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.User;

/**
 * Pins the device configuration to a 411dp by 891dp screen, so every run resolves the layouts at
 * the same size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProfileActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void showsAnotherUsersProfileLikesMessagesHidesReportsAndBlacklistsThem() {
        // Signs in before any activity is built, so the profile requests run as LIN_XIAO, whose
        // stored record the later checks read.
        SignedIn.asLinXiao();
        // A banned user's profile closes by itself.
        Intent banned = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", SignedIn.BANNED);
        // setup() runs the activity through create, start and resume, so the profile starts
        // loading at once.
        ProfileActivity bannedProfile = Robolectric.buildActivity(ProfileActivity.class, banned).setup().get();
        Backend.runUntil("the banned user's profile closes", bannedProfile::isFinishing, 10000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", SignedIn.CHEN_MO);
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        // Waits up to 10000 ms for the name view to show the expected name, which marks the
        // profile data as loaded; text() gives null until the view exists, so the poll simply
        // stays false.
        Backend.runUntil("the highlight page", () -> "陈默".equals(text(activity, R.id.user_name)), 10000);
        // Someone else's page offers no Adjust, and each scene tab reads its scene's name.
        View page = activity.getWindow().getDecorView();
        assertNull(Views.byId(page, R.id.adjust));
        // The work row names the position of the server's table that the id stands for.
        Backend.runUntil("the work row", () -> Views.byText(page, "产品经理") != null, 5000);
        // Views.find returns a TabLayout from the page; the test needs more than one tab so the
        // loop checks several labels.
        TabLayout scenes = Views.find(page, TabLayout.class);
        assertTrue(scenes.getTabCount() > 1);
        for (int i = 0; i < scenes.getTabCount(); i++) {
            TabLayout.Tab tab = scenes.getTabAt(i);
            // Each tab's custom view must carry its own text1 label equal to the tab's text, and a
            // label that matches but is empty still fails.
            String label = ((TextView) tab.getCustomView().findViewById(android.R.id.text1)).getText().toString();
            assertEquals(String.valueOf(tab.getText()), label);
            assertFalse(label.isEmpty());
        }

        activity.findViewById(R.id.info_btn_like).performClick();
        // The polls below read this same record again and again instead of fetching it anew, so
        // they rely on the store updating it in place when the server handles each action.
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        Backend.runUntil("the like", () -> me.likes.contains(SignedIn.CHEN_MO), 10000);
        // The first like shows the like guide.
        Backend.runUntil("the like guide", () -> activity.getFragmentManager().findFragmentByTag("dialog") != null, 5000);

        // The message button opens the chat with them.
        activity.findViewById(R.id.info_btn_send).performClick();
        // drainStarted hands back the screens started so far; one of them must carry a data URI
        // whose targetId query parameter is the expected chat target.
        assertTrue(AppScreens.drainStarted().stream().anyMatch(started -> started.getData() != null
                && "rg100003".equals(started.getData().getQueryParameter("targetId"))));

        // Hiding from them asks first; the menu then offers to stop hiding.
        activity.findViewById(R.id.action_more).performClick();
        click(ShadowDialog.getLatestDialog(), "对TA隐身");
        // The toast count is taken before confirming, so the wait below ends on the toast this
        // confirmation shows and not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_centain).performClick();
        Backend.runUntil("hidden", () -> ShadowToast.shownToastCount() > toasts, 10000);
        // The hide is stored as a key under hidden_from in the user's profile JSON, keyed by the
        // hidden user's id.
        assertTrue(me.profile.getAsJsonObject("hidden_from").has(SignedIn.CHEN_MO));
        activity.findViewById(R.id.action_more).performClick();
        // Stopping the hide is a single menu click with no confirmation dialog, unlike the hide
        // itself.
        click(ShadowDialog.getLatestDialog(), "解除对TA隐身");
        Backend.runUntil("shown again", () -> !me.profile.getAsJsonObject("hidden_from").has(SignedIn.CHEN_MO), 10000);

        activity.findViewById(R.id.action_more).performClick();
        click(ShadowDialog.getLatestDialog(), "举报");
        // Waits up to 5000 ms for a ReportActivity start and returns its intent; the reported
        // user's id travels under the "id" extra.
        Intent report = AppScreens.awaitStarted(ReportActivity.class, 5000);
        assertEquals(SignedIn.CHEN_MO, report.getStringExtra("id"));

        activity.findViewById(R.id.action_more).performClick();
        click(ShadowDialog.getLatestDialog(), "加入黑名单");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_centain).performClick();
        Backend.runUntil("the blacklist", () -> me.blacklist.contains(SignedIn.CHEN_MO), 10000);
        // Blacklisting closes the profile, which is why it is the last action of the test.
        Backend.runUntil("the profile closes", activity::isFinishing, 5000);
    }

    /**
     * Returns null when no view has the id or the view is not a TextView.
     */
    private static String text(ProfileActivity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * Fails with the label in the message when no item matches, instead of a NullPointerException
     * on the click.
     */
    private static void click(Dialog dialog, String label) {
        View item = find(dialog.getWindow().getDecorView(), label);
        assertTrue("menu item " + label, item != null);
        item.performClick();
    }

    /**
     * Depth-first search in preorder where the first match wins; labels must match exactly, so
     * "对TA隐身" never matches the item "解除对TA隐身" that contains it.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
