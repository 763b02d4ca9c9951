/*
 * Sets the daily recommendation quota to zero in the seed, then walks through the how-to cards
 * until the wait screen appears. It finishes each guide card either by its "start use" text button
 * or, when that text is not on screen, by the like button. Backend.runFor(600) after every step
 * lets the screen change before visibility is checked again. The test then checks the countdown
 * format and that the store recorded neither a like nor a dislike.
 */
package com.eldavik.im.function.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.discover.activity.DiscoverRecommendActivity;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.User;

/**
 * With the day's quota used up, no card comes after the how-to cards: the wait screen counts
 * down, and nothing is liked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class RecommendQuotaTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aUsedUpQuotaShowsTheCoolDown() {
        // Zero must be in the seed before sign-in, so the app has no quota for any real card from
        // the start.
        backend.store().seed.getAsJsonObject("discovery").getAsJsonObject("recommend").addProperty("daily_quota", 0);
        SignedIn.as("13800000002", "abc123");
        DiscoverRecommendActivity activity = Robolectric.buildActivity(DiscoverRecommendActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        RecommendView view = Views.find(root, RecommendView.class);
        View waitMore = view.findViewById(R.id.rl_wait_more);
        String startUse = activity.getString(R.string.recommend_card_guide_start_use);
        // The loop is capped at six steps and ends as soon as the wait layout is visible, so only
        // the guide cards are passed.
        for (int i = 0; i < 6 && waitMore.getVisibility() != View.VISIBLE; i++) {
            // Views.byText gives null here when no view shows the text, which picks the like
            // button instead.
            if (Views.byText(root, startUse) != null) {
                Views.clickText(root, startUse);
            } else {
                view.findViewById(R.id.btn_like).performClick();
            }
            Backend.runFor(600);
        }
        assertEquals(View.VISIBLE, waitMore.getVisibility());
        // The countdown must read as two digits each for hours, minutes and seconds, for example
        // 23:59:59.
        assertTrue(((TextView) view.findViewById(R.id.txt_wait_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        User me = backend.store().userById("5c0e8a1e-0000-4000-8000-000000000003");
        assertTrue(me.likes.isEmpty() && me.dislikes.isEmpty());
    }
}
