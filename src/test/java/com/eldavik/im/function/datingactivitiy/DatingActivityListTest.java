/*
 * Opens DatingActivitiesActivity for activity 11 with key eating as the second test account and
 * reads the RecyclerView rows through names and sortLabel. Each sort is chosen by tapping the sort
 * button, running briefly so the dialog appears, and tapping the option by its SortOption display
 * name, then waiting on the rows. At the end the first row is tapped,
 * DatingActivityMiniAppActivity is built from the intent it started, and the page is reported
 * through its menu and a confirming dialog.
 */
package com.eldavik.im.function.datingactivitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * "一起吃饭": the people who filled in their eating preferences (林晓, 苏苏) are listed with how far
 * away they are; sorting by activity shows how long ago each was active; sorting by match puts 苏苏,
 * who shares a favourite food with 陈默, first; her activity page can be reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class DatingActivityListTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void thePeopleOfAnActivityAreListedAndSorted() {
        SignedIn.as("13800000002", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatingActivitiesActivity.class)
                .putExtra("activity_id", 11L).putExtra("activity_key", "eating");
        DatingActivitiesActivity activity = Robolectric.buildActivity(DatingActivitiesActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_dating_activity_users);
        // Two visible names means the list has been filled, and the exact order is checked next.
        Backend.runUntil("the people", () -> names(list).size() == 2, 5000);
        assertEquals("[林晓, 苏苏]", names(list).toString());
        // both are over 1000 km from 陈默 in 北京
        TextView subtitle = (TextView) list.getChildAt(0).findViewById(R.id.tv_user_desc);
        // The drawn subtitle is passed as the failure message, so a mismatch shows what was
        // actually on screen.
        assertTrue(subtitle.getText().toString(), subtitle.getText().toString().endsWith(" · 1000+ km away"));

        // by activity: 林晓 was active minutes ago, 苏苏 some three hours ago
        Views.click(activity.getWindow().getDecorView(), R.id.txt_dating_activity_sort);
        // The short run lets the sort dialog come up before its option is searched for by text.
        Backend.runFor(300);
        Views.clickText(AppScreens.showingDialog().getWindow().getDecorView(), SortOption.active_asc.getDisplayName(activity, null));
        // The list counts as re-sorted once the second row shows its hours-ago label.
        Backend.runUntil("the people by activity", () -> "3 hours ago".equals(sortLabel(list, 1)), 5000);
        assertEquals("[林晓, 苏苏]", names(list).toString());
        // Activity a few minutes old is shown as 0 hours, so the label counts whole hours.
        assertEquals("0 hours ago", sortLabel(list, 0));

        Views.click(activity.getWindow().getDecorView(), R.id.txt_dating_activity_sort);
        Backend.runFor(300);
        Views.clickText(AppScreens.showingDialog().getWindow().getDecorView(), SortOption.match_rate_desc.getDisplayName(activity, null));
        Backend.runUntil("the people by match", () -> "[苏苏, 林晓]".equals(names(list).toString()), 5000);
        // The sort button's own text changes to the chosen option's display name.
        assertEquals(SortOption.match_rate_desc.getDisplayName(activity, null),
                ((TextView) activity.findViewById(R.id.txt_dating_activity_sort)).getText().toString());

        // 苏苏's activity page (a mini-app page) can be reported from its menu.
        list.getChildAt(0).performClick();
        DatingActivityMiniAppActivity detail = Robolectric.buildActivity(DatingActivityMiniAppActivity.class,
                AppScreens.awaitStarted(DatingActivityMiniAppActivity.class, 5000)).setup().get();
        // clickMenuItem returns true only if the menu item was found and handled.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_report));
        Backend.runFor(300);
        Views.clickText(AppScreens.showingDialog().getWindow().getDecorView(), "举报");
        Backend.runUntil("the report is taken", () -> "举报成功".equals(AppScreens.latestToast()), 5000);
    }

    private static String sortLabel(RecyclerView list, int row) {
        // row indexes the laid-out child views, not adapter positions, so it only reaches rows
        // currently on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_sort_way_desc)).getText().toString();
    }

    private static List<String> names(RecyclerView list) {
        // Only children with a visible tv_nick_name are counted, so rows without one, or with it
        // hidden, are left out of the list.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_nick_name);
            if (name != null && name.getVisibility() == View.VISIBLE) names.add(name.getText().toString());
        }
        return names;
    }
}
