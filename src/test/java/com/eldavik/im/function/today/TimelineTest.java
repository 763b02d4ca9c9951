package com.eldavik.im.function.today;

import static org.junit.Assert.assertEquals;

import com.eldavik.im.core.manager.DailyTimelineManager;
import com.eldavik.im.core.network.today.model.DailyTimeLineModel.DailyTimelineItemModel;
import com.eldavik.im.core.network.today.model.TimelineType;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Job 2, a user's timeline (as the profile loads it): her opinions and her votes, each kind on its
 * own and both together, with their counts.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aUsersTimelineHoldsHerOpinionsAndVotes() {
        SignedIn.as("13800000001", "abc123");
        DailyTimelineManager timeline = new DailyTimelineManager("5c0e8a1e-0000-4000-8000-000000000004", RuntimeEnvironment.getApplication());
        Set<TimelineType> loaded = EnumSet.noneOf(TimelineType.class);
        timeline.setListener(loaded::add);
        for (TimelineType type : TimelineType.values()) {
            timeline.loadFirstPage(type);
        }
        Backend.runUntil("the timeline", () -> loaded.size() == 3, 10000);

        List<DailyTimelineItemModel> all = timeline.getItems(TimelineType.all);
        assertEquals(2, all.size());
        assertEquals(1, timeline.getViewsTimelinesCount());
        assertEquals(1, timeline.getVotesTimelinesCount());
        DailyTimelineItemModel view = timeline.getItems(TimelineType.views).get(0);
        assertEquals(TimelineType.views, view.getType());
        assertEquals("只要有共同的目标，距离不是问题。", view.target.content);
        DailyTimelineItemModel vote = timeline.getItems(TimelineType.votes).get(0);
        assertEquals(TimelineType.votes, vote.getType());
        assertEquals(101, vote.daily_content.id);
        assertEquals(1, vote.vote_type);
    }
}
