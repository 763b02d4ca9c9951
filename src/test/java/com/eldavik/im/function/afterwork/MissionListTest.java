/*
 * Checks the featured-missions link as opened by someone outside the event. The link's query
 * parameter carries the event id; RedirectManager starts the mission list, which is built from the
 * caught intent. Only the featured mission is listed and the publish area is hidden, the visitor's
 * counterpart of AfterworkDashboardTest.
 */
package com.eldavik.im.function.afterwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.afterwork.mission.activity.MissionListActivity;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The featured missions of an event, opened from its link by someone outside it: featured only, no publishing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class MissionListTest {
    /**
     * A fresh fake backend for each test; it marks which of the event's missions are featured.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aVisitorSeesTheFeaturedMissionsOnly() {
        SignedIn.as("13800000001", "abc123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The featured path with the event id as a query parameter is what gives the visitor's
        // view of the list.
        RedirectManager.getInstance().open(from,
                new DeepLink("eldavik://after_work_missions_featured?afterwork_id=aw1"));
        Intent intent = AppScreens.awaitStarted(MissionListActivity.class, 5000);
        Activity list = AppScreens.launch(intent).get();
        View root = list.getWindow().getDecorView();
        // The featured mission appearing marks the load as done; only after that does the other
        // mission's absence prove anything.
        Backend.runUntil("the missions", () -> Views.byText(root, "拍一张火锅合影") != null, 8000);

        assertNull(Views.byText(root, "分享一道拿手菜"));
        // GONE rather than INVISIBLE: the publish area takes no room for a visitor.
        assertEquals(View.GONE, root.findViewById(R.id.publish_new_area).getVisibility());
    }
}
