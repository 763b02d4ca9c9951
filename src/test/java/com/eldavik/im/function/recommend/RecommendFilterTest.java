/*
 * Holds two tests against the Backend seed data. The first drives DiscoverRecommendActivity: it
 * clears the guide cards and sets the women-only filter. It then likes the first card from its
 * ProfileActivity, pausing and stopping the recommend screen in between, and dislikes the next
 * card with the button. Afterwards it checks the stored likes, dislikes, genders and fitness_min
 * setting. The second test skips the UI and calls UserManager's recommendation fetches through
 * Backend.await, comparing the returned card ids with the seed. cards() flattens a response to its
 * ids in server order.
 */
package com.eldavik.im.function.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.function.discover.activity.DiscoverRecommendActivity;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation filter: 陈默 wants to see women only, so only women's cards come; he likes the
 * first from that woman's profile (the card goes with it) and passes the next one over by the
 * dislike button. "Who can see me" sends his minimum match to the server. The distance and
 * last-active filters narrow the cards too, and a banned user is never offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class RecommendFilterTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void womenOnlyLikedFromTheProfileAndDislikedByTheButton() {
        // Signs in as the account whose stored record, id ending 0003, is read back at the end of
        // the test.
        SignedIn.as("13800000002", "abc123");
        ActivityController<DiscoverRecommendActivity> controller = Robolectric.buildActivity(DiscoverRecommendActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        RecommendView view = Views.find(root, RecommendView.class);
        // Gives the first cards 600 ms to load before the guide loop checks them.
        Backend.runFor(600);
        // The how-to cards go first; they send nothing, and the last one lets the filter show.
        String startUse = controller.get().getString(R.string.recommend_card_guide_start_use);
        // At most six rounds; a guide card that shows the start-use text is cleared through that
        // text, and any other card through the like button.
        for (int i = 0; i < 6 && TextUtils.isEmpty(view.getCurrentUserId()); i++) {
            if (Views.byText(root, startUse) != null) {
                Views.clickText(root, startUse);
            } else {
                view.findViewById(R.id.btn_like).performClick();
            }
            Backend.runFor(600);
        }
        // Opens the filter, picks women, and confirms, which makes the card stack reload.
        Views.click(root, R.id.match_filter);
        Views.click(root, R.id.match_women);
        Views.click(root, R.id.toolbar_confirm);
        Backend.runUntil("the women's cards", () -> !TextUtils.isEmpty(view.getCurrentUserId()), 5000);
        String first = view.getCurrentUserId();

        // Pauses and stops the recommend screen as leaving it for the profile would, so the later
        // restart().resume() replays the return to it.
        controller.pause().stop();
        Intent profile = new Intent(controller.get(), ProfileActivity.class).putExtra("user_id", first)
                .putExtra("from_page", ProfileActivity.ProfileSource.TantanPage);
        ProfileActivity profileActivity = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        // The bar takes a tap once the user is bound to it, which is when the page shows the name.
        Backend.runUntil("the profile's like button", () -> Views.byId(profileActivity.getWindow().getDecorView(), R.id.btn_like) != null
                && Views.byId(profileActivity.getWindow().getDecorView(), R.id.user_name) != null
                && ((TextView) Views.byId(profileActivity.getWindow().getDecorView(), R.id.user_name)).length() > 0, 5000);
        // The click is made only after the name is non-empty, per the comment above, otherwise the
        // tap would reach an unbound bar.
        Views.click(profileActivity.getWindow().getDecorView(), R.id.btn_like);
        // Liking from the profile closes it.
        Backend.runUntil("the profile closes", profileActivity::isFinishing, 5000);
        controller.restart().resume();
        // The liked card must leave the stack once the screen is back in front.
        Backend.runUntil("the liked card goes", () -> !first.equals(view.getCurrentUserId()), 5000);
        String second = view.getCurrentUserId();
        view.findViewById(R.id.btn_dislike).performClick();
        // The dislike gives the test nothing to poll, so it runs a fixed 800 ms instead.
        Backend.runFor(800);

        User me = backend.store().userById("5c0e8a1e-0000-4000-8000-000000000003");
        // Comparing the whole list's string means exactly one like and exactly one dislike were
        // stored, each with the expected id.
        assertEquals("[" + first + "]", me.likes.toString());
        assertEquals("[" + second + "]", me.dislikes.toString());
        // Every user the filter let through, liked or disliked, must carry the same stored gender
        // value, 2.
        for (String id : me.likes) assertEquals(2, backend.store().userById(id).profile.get("gender").getAsInt());
        for (String id : me.dislikes) assertEquals(2, backend.store().userById(id).profile.get("gender").getAsInt());

        Views.click(root, R.id.match_filter);
        Views.click(root, R.id.who_can_see_me);
        ((SeekBar) root.findViewById(R.id.seek_bar)).setProgress(60);
        Views.click(root, R.id.toolbar_confirm);
        // The seek bar's progress of 60 must be saved as the integer setting fitness_min on the
        // server record.
        Backend.runUntil("the minimum match is kept", () -> me.settings.has("fitness_min")
                && me.settings.get("fitness_min").getAsInt() == 60, 5000);
    }

    @Test
    public void theDistanceAndLastActiveFiltersNarrowTheCardsAndNoBannedUserComes() {
        // Signs in with the first seed phone number for the fetch-only test.
        SignedIn.as("13800000001", "abc123");
        // 林晓 in 上海: 陈默 was active 20 minutes ago, the others longer ago; nobody is within 50 km
        // (苏苏 in 杭州 is the nearest); the banned user comes under no filter.
        assertEquals("[5c0e8a1e-0000-4000-8000-000000000003, 5c0e8a1e-0000-4000-8000-000000000004, "
                + "5c0e8a1e-0000-4000-8000-000000000005, 5c0e8a1e-0000-4000-8000-000000000006]",
                cards(Backend.await("the default cards", callback -> UserManager.getInstance().fetchDefaultRecommendations(Gender.Non, callback))).toString());
        CustomizedRecommendationsResponse activeLastHour = Backend.await("active in the last hour", callback ->
                UserManager.getInstance().fetchRecommendations(100, Gender.Non, 16, 50, 60, callback));
        assertEquals("[5c0e8a1e-0000-4000-8000-000000000003]", cards(activeLastHour).toString());
        CustomizedRecommendationsResponse near = Backend.await("within 50 km", callback ->
                UserManager.getInstance().fetchRecommendations(50, Gender.Non, 16, 50, 60 * 24 * 3, callback));
        assertEquals("[]", cards(near).toString());
        // An empty result comes with change_filter set, which the test takes as the offer to
        // loosen the filter.
        assertTrue("offers to loosen the filter", near.change_filter);
    }

    /**
     * Keeps the response's order, so the string comparisons above are order-sensitive.
     */
    private static List<String> cards(CustomizedRecommendationsResponse response) {
        List<String> ids = new ArrayList<>();
        for (RecommendItemData card : response.customized_recommendations) ids.add(card.id);
        return ids;
    }
}
