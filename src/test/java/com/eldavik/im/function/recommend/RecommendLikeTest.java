/*
 * Drives the recommendation card screen under Robolectric against the in-process Backend rule,
 * then reads what the backend store recorded for the signed-in account. The tests press the like
 * and dislike buttons. Each click is followed by Backend.runFor(600), so the card change and its
 * request settle before the next click or assertion. Sign-in always comes before the activity is
 * built, so the screen is set up for that account.
 */
package com.eldavik.im.function.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;

import backend.User;

/**
 * The recommendation cards: signed in as 陈默, each like takes the top card away and is sent; 苏苏
 * already likes him, so liking her card shows the "you like each other" dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class RecommendLikeTest {
    /**
     * JUnit builds a new test object for every test method, so each test gets its own Backend and
     * store, and one test's seed changes do not reach the other.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void likingTheCardsSendsLikesAndAMutualLikeShowsTheDialog() {
        SignedIn.as("13800000002", "abc123");
        DiscoverRecommendActivity activity = Robolectric.buildActivity(DiscoverRecommendActivity.class).setup().get();
        RecommendView view = Views.find(activity.getWindow().getDecorView(), RecommendView.class);
        View like = view.findViewById(R.id.btn_like);
        // The store record for the signed-in account; its likes list is what the final assertion
        // reads.
        User me = backend.store().userById("5c0e8a1e-0000-4000-8000-000000000003");
        // The first cards are the how-to guides; every like takes the top card away. 苏苏 likes
        // this user already, so liking her card is mutual.
        for (int i = 0; i < 12 && !(ShadowDialog.getLatestDialog() instanceof LikeEachOtherDialog); i++) {
            like.performClick();
            Backend.runFor(600);
        }
        assertTrue("the mutual like shows its dialog", ShadowDialog.getLatestDialog() instanceof LikeEachOtherDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The guides sent nothing; the two cards after them were liked.
        assertEquals("[5c0e8a1e-0000-4000-8000-000000000002, 5c0e8a1e-0000-4000-8000-000000000004]", me.likes.toString());
    }

    @Test
    public void aDislikeIsSentOnceSoTheQuotaStillAllowsTheNextLike() {
        // The quota goes into the seed before sign-in, so the app gets 2 when it loads. One
        // dislike plus one like then use it exactly; if the dislike were sent twice, the like
        // would be refused and the likes list would stay empty.
        backend.store().seed.getAsJsonObject("discovery").getAsJsonObject("recommend").addProperty("daily_quota", 2);
        SignedIn.as("13800000002", "abc123");
        DiscoverRecommendActivity activity = Robolectric.buildActivity(DiscoverRecommendActivity.class).setup().get();
        RecommendView view = Views.find(activity.getWindow().getDecorView(), RecommendView.class);
        RecommendPhotoDragView cards = Views.find(view, RecommendPhotoDragView.class);
        // Likes away the guide cards while the top card holds an EmptyRecommendItem, at most six
        // times, so the dislike below lands on the first real card.
        for (int i = 0; i < 6 && cards.getTopViewHolder().getItemData() instanceof EmptyRecommendItem; i++) {
            view.findViewById(R.id.btn_like).performClick();
            Backend.runFor(600);
        }
        // The dislike takes the first real card (…002), and the like that follows takes the next
        // one (…004), as the two assertions expect.
        view.findViewById(R.id.btn_dislike).performClick();
        Backend.runFor(600);
        view.findViewById(R.id.btn_like).performClick();
        Backend.runFor(600);
        User me = backend.store().userById("5c0e8a1e-0000-4000-8000-000000000003");
        assertEquals("[5c0e8a1e-0000-4000-8000-000000000002]", me.dislikes.toString());
        assertEquals("[5c0e8a1e-0000-4000-8000-000000000004]", me.likes.toString());
    }
}
