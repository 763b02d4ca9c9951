/*
 * Covers four settings screens fed from seeded backend data: the list of users hidden from, CP
 * activity history, notifications with the clear dialog, and finding a user by id. Before any
 * screen opens, the test writes a "hidden_from" entry and one like notification into the signed-in
 * user's backend record, so each screen's first load sees them. Results are checked on both sides:
 * in the backend record, which the screens change, and in the intents they start, which
 * assertProfileOf inspects.
 */
package com.eldavik.im.function.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.compat.NotificationActivity;
import com.eldavik.im.function.me.activity.EventHistoryActivity;
import com.eldavik.im.function.me.activity.HideUserActivity;
import com.eldavik.im.function.me.activity.SearchPersonActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.Views;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class SettingsListsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void hiddenUsersCpHistoryNotificationsAndFindingAUserById() {
        SignedIn.asLinXiao();
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        JsonObject hidden = new JsonObject();
        // The keys of "hidden_from" are user ids, each mapped to a timestamp. One entry is what
        // makes the hidden list's adapter count reach exactly 1.
        hidden.addProperty(SignedIn.CHEN_MO, 1797235990L);
        me.profile.add("hidden_from", hidden);
        JsonObject from = new JsonObject();
        from.addProperty("id", SignedIn.CHEN_MO);
        from.addProperty("nick_name", "陈默");
        // A single "message.liked" notification whose from_user carries the other user's id and
        // nickname. The notifications screen is later found by that nickname.
        JsonObject like = new JsonObject();
        like.addProperty("id", "n1");
        like.addProperty("type", "message.liked");
        like.addProperty("created_at", 1797235990L);
        like.add("from_user", from);
        me.notifications.add(like);

        // Users I hide from: a row opens the profile, its other half shows me to them again.
        HideUserActivity hide = open(HideUserActivity.class);
        ListView hiddenList = (ListView) hide.findViewById(R.id.hide_list);
        // The adapter may not exist until the first load returns, so it is null-checked before its
        // count is read.
        Backend.runUntil("the hidden users", () -> hiddenList.getAdapter() != null && hiddenList.getAdapter().getCount() == 1, 10000);
        // getView builds row 0 directly from the adapter with no recycled view. The test can then
        // click the row's two halves without the ListView laying it out.
        View row = hiddenList.getAdapter().getView(0, null, hiddenList);
        assertEquals("陈默", ((TextView) row.findViewById(R.id.hide_item_name)).getText().toString());
        row.findViewById(R.id.hide_left_part).performClick();
        assertProfileOf(shadowOf(hide).getNextStartedActivity(), SignedIn.CHEN_MO);
        row.findViewById(R.id.hide_right_part).performClick();
        // Unhiding is checked in the store, where the id's entry is gone, and in the adapter,
        // which drops the row without the screen being reopened.
        Backend.runUntil("shown again", () -> me.profile.getAsJsonObject("hidden_from").size() == 0, 10000);
        assertEquals(0, hiddenList.getAdapter().getCount());

        // My CP activities.
        EventHistoryActivity history = open(EventHistoryActivity.class);
        Backend.runUntil("the CP activities", () -> Views.byText(history.getWindow().getDecorView(), "七日恋爱实验") != null, 10000);
        // Views.byText finds an exact text; the date line is checked as one whole string with its
        // label.
        assertNotNull("its date", Views.byText(history.getWindow().getDecorView(), "活动时间：2026-11-01"));

        // Notifications: listed, kept on "否", all cleared on "是".
        NotificationActivity notifications = open(NotificationActivity.class);
        View screen = notifications.getWindow().getDecorView();
        Backend.runUntil("the notification", () -> Views.texts(screen).toString().contains("陈默"), 10000);
        notifications.findViewById(R.id.toolbar_clear).performClick();
        Views.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "否");
        // Declining has no visible outcome to wait for, so a fixed 500 ms run stands in. The store
        // must still hold its single notification.
        Backend.runFor(500);
        assertEquals(1, me.notifications.size());
        notifications.findViewById(R.id.toolbar_clear).performClick();
        Views.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        Backend.runUntil("cleared", me.notifications::isEmpty, 10000);

        // Find a user by id: blank input opens nothing, an id opens that profile.
        SearchPersonActivity search = open(SearchPersonActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("  ");
        // Input made only of spaces starts no screen, so it is treated like empty input.
        search.findViewById(R.id.search_btn).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_text)).setText(SignedIn.CHEN_MO);
        search.findViewById(R.id.search_btn).performClick();
        assertProfileOf(shadowOf(search).getNextStartedActivity(), SignedIn.CHEN_MO);
    }

    private static <T extends android.app.Activity> T open(Class<T> screen) {
        // Every screen here is opened with a bare intent and no extras, and driven through its
        // full start-up lifecycle.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static void assertProfileOf(Intent started, String userId) {
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        // The profile screen is told whose profile to show only by the "user_id" string extra.
        assertEquals(userId, started.getStringExtra("user_id"));
    }
}
