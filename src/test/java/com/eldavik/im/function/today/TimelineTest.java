/*
 * Drives a user's timeline two ways: directly through DailyTimelineManager, by loading the first
 * page of every TimelineType and checking the items and counts the Backend serves, and through the
 * screens, where a vote cast on an opinion's detail page must later show as a row on the signed-in
 * user's own profile timeline. Both tests sign in with SignedIn.as first and then poll with
 * Backend.runUntil, because loads and clicks finish asynchronously. The helpers below read rows
 * the way the list adapters draw them rather than from laid-out children.
 */
package com.eldavik.im.function.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.manager.DailyTimelineManager;
import com.eldavik.im.core.network.today.model.DailyTimeLineModel.DailyTimelineItemModel;
import com.eldavik.im.core.network.today.model.TimelineType;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.profile.ProfileFragment;
import com.eldavik.im.function.profile.model.ProfileTab;
import com.eldavik.im.function.profile.widget.ProfileView;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Job 2, a user's timeline (as the profile loads it): her opinions and her votes on opinions, each
 * kind on its own and both together, with their counts; a vote of my own shows on my page's
 * timeline with the opinion it is on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aUsersTimelineHoldsHerOpinionsAndVotes() {
        SignedIn.as("13800000001", "abc123");
        DailyTimelineManager timeline = new DailyTimelineManager("5c0e8a1e-0000-4000-8000-000000000004", RuntimeEnvironment.getApplication());
        // Collects each type whose first page has come back. The EnumSet ignores a repeated
        // report, so a size of 3 means three distinct types have answered, one for each of all,
        // views and votes requested below.
        Set<TimelineType> loaded = EnumSet.noneOf(TimelineType.class);
        // The listener is set before any load starts, so an early response can't be missed.
        timeline.setListener(loaded::add);
        for (TimelineType type : TimelineType.values()) {
            timeline.loadFirstPage(type);
        }
        // Polls for up to 10000 ms until all three types have reported.
        Backend.runUntil("the timeline", () -> loaded.size() == 3, 10000);

        List<DailyTimelineItemModel> all = timeline.getItems(TimelineType.all);
        // The two items are the one opinion and the one vote, which the per-type counts below
        // split 1 and 1.
        assertEquals(2, all.size());
        assertEquals(1, timeline.getViewsTimelinesCount());
        assertEquals(1, timeline.getVotesTimelinesCount());
        DailyTimelineItemModel view = timeline.getItems(TimelineType.views).get(0);
        assertEquals(TimelineType.views, view.getType());
        assertEquals("只要有共同的目标，距离不是问题。", view.target.content);
        DailyTimelineItemModel vote = timeline.getItems(TimelineType.votes).get(0);
        assertEquals(TimelineType.votes, vote.getType());
        assertEquals(102, vote.daily_content.id);
        assertEquals(1, vote.vote_type);
        // A vote's target is the opinion it was cast on, so the id and user name checked here come
        // from that opinion and not from the voter.
        assertEquals("p2", vote.target.id);
        assertEquals("陈默", vote.target.user_name);
    }

    @Test
    public void myVoteOnAnOpinionShowsOnMyPagesTimeline() {
        SignedIn.as("13800000001", "abc123");
        Application app = RuntimeEnvironment.getApplication();
        // Opens the detail page of opinion p1, passed as an intent extra. The voting controls live
        // in the list's header row, not in the activity's own views.
        Activity opinion = AppScreens.launch(new Intent(app, ArticleViewPointActivity.class).putExtra("view_point_id", "p1")).get();
        // Waits until the header has been drawn with the approval control before clicking it.
        Backend.runUntil("the opinion", () -> header(opinion).findViewById(R.id.ll_approval_voted) != null, 10000);
        header(opinion).findViewById(R.id.ll_approval_voted).performClick();
        // The approval count turning to "1" shows the vote was taken. Leaving the page before then
        // would race the request.
        Backend.runUntil("my vote taken", () -> "1".equals(((TextView) header(opinion).findViewById(R.id.txt_approve_count)).getText().toString()), 10000);

        // Opens the user's own page through the app's deep-link routing, which starts
        // MainActivity. awaitStarted picks up that intent and launch brings the screen up.
        RedirectManager.getInstance().open(app, new DeepLink("eldavik://page_me"));
        MainActivity main = (MainActivity) AppScreens.launch(AppScreens.awaitStarted(MainActivity.class, 5000)).get();
        // These one-element arrays let the polling lambdas hand a found view back out, because a
        // lambda can't assign a local variable.
        ProfileView[] page = new ProfileView[1];
        // The profile fragment attaches its view and loads the user asynchronously, so the wait
        // needs both a ProfileView and hasUser().
        Backend.runUntil("my page", () -> (page[0] = profileView(main)) != null && page[0].hasUser(), 10000);
        // Selects the timeline tab by a direct call rather than a tap. The list then fills from
        // the timeline load, hence the wait that follows.
        page[0].onTabSelected(ProfileTab.TimeLine);
        ListView list = (ListView) page[0].findViewById(R.id.profile_list);
        View[] row = new View[1];
        // The vote row shows the opinion's content. The assertion after it checks that the same
        // row also shows the second expected text.
        Backend.runUntil("the vote row", () -> (row[0] = rowShowing(list, "苏苏：只要有共同的目标，距离不是问题。")) != null, 10000);
        assertNotNull(Views.byText(row[0], "异地恋到底能不能坚持？"));
    }

    /** The row of the list (as its adapter draws it) that shows the text, or null. */
    private static View rowShowing(ListView list, String text) {
        // Asks the adapter for a fresh view at every position instead of reading the list's
        // children, so rows that are off screen or not yet laid out still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Views.byText(row, text) != null) return row;
        }
        return null;
    }

    /**
     * The detail page's header is position 0 of its list's adapter. Each call builds a new view
     * from the adapter's current data, so repeated reads see fresh state rather than a kept view.
     */
    private static View header(Activity page) {
        ListView list = (ListView) page.findViewById(R.id.view_point_detail_list);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Scans the activity's current fragments for a ProfileFragment that already has a view. It
     * returns null until then, which the caller's wait treats as not ready.
     */
    private static ProfileView profileView(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment && fragment.getView() != null) {
                return (ProfileView) fragment.getView().findViewById(R.id.profile_view);
            }
        }
        return null;
    }
}
