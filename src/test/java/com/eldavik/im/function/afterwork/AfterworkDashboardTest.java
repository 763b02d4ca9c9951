/*
 * Checks what the event owner reaches from the event's link. RedirectManager opens the dashboard
 * for the event id in the link's path. The missions entry starts the full mission list, where the
 * owner sees every mission and the publish area. That area starts the release screen with the same
 * event id. Each screen is caught as a started intent and built before its text is awaited.
 */
package com.eldavik.im.function.afterwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.afterwork.mission.activity.MissionListActivity;
import com.eldavik.im.function.compat.DeepLink;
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

/** The event page from its link: the owner goes on to all the missions, where he can publish a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class AfterworkDashboardTest {
    /**
     * A fresh fake backend for each test; it serves the event and its missions.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theOwnerReachesAllMissionsAndPublishing() {
        SignedIn.as("13800000002", "abc123");
        // A bare activity only gives RedirectManager a context to start the dashboard from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The event id sits in the link's path here, while the featured-missions link of
        // MissionListTest carries it as a query parameter.
        RedirectManager.getInstance().open(from, new DeepLink("eldavik://after_work_dashboard/aw1"));
        Activity dashboard = AppScreens.launch(AppScreens.awaitStarted(AfterworkDashboardActivity.class, 5000)).get();
        View page = dashboard.getWindow().getDecorView();
        Backend.runUntil("the event", () -> Views.byText(page, "周五下班火锅局") != null, 8000);

        Views.click(page, R.id.txt_afterwork_missions);
        View list = AppScreens.launch(AppScreens.awaitStarted(MissionListActivity.class, 5000)).get().getWindow().getDecorView();
        // Both missions appear for the owner, while the visitor in MissionListTest sees only the
        // featured one.
        Backend.runUntil("the missions", () -> Views.byText(list, "分享一道拿手菜") != null, 8000);
        assertNotNull(Views.byText(list, "拍一张火锅合影"));
        // The publish area shows for the owner; for a visitor it is GONE.
        assertEquals(View.VISIBLE, list.findViewById(R.id.publish_new_area).getVisibility());
        Views.click(list, R.id.publish_new_area);
        // The release screen must receive the event id under "afterwork_id", carried from the
        // dashboard through the mission list.
        assertEquals("aw1", AppScreens.awaitStarted(com.eldavik.im.function.afterwork.mission.AfterworkReleaseMissionActivity.class, 5000)
                .getStringExtra("afterwork_id"));
    }
}
