package com.eldavik.im.function.recommend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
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

/**
 * The recommendation filter: 陈默 wants to see men only, so only men's cards come; he likes the
 * first from that man's profile (the card goes with it) and passes the next one over by the
 * dislike button. "Who can see me" sends his minimum match to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class RecommendFilterTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void menOnlyLikedFromTheProfileAndDislikedByTheButton() {
        SignedIn.as("13800000002", "abc123");
        ActivityController<DiscoverRecommendActivity> controller = Robolectric.buildActivity(DiscoverRecommendActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        RecommendView view = Views.find(root, RecommendView.class);
        Backend.runFor(600);
        // The how-to cards go first; they send nothing, and the last one lets the filter show.
        String startUse = controller.get().getString(R.string.recommend_card_guide_start_use);
        for (int i = 0; i < 6 && TextUtils.isEmpty(view.getCurrentUserId()); i++) {
            if (Views.byText(root, startUse) != null) {
                Views.clickText(root, startUse);
            } else {
                view.findViewById(R.id.btn_like).performClick();
            }
            Backend.runFor(600);
        }
        Views.click(root, R.id.match_filter);
        Views.click(root, R.id.match_man);
        Views.click(root, R.id.toolbar_confirm);
        Backend.runUntil("the men's cards", () -> !TextUtils.isEmpty(view.getCurrentUserId()), 5000);
        String first = view.getCurrentUserId();

        controller.pause().stop();
        Intent profile = new Intent(controller.get(), ProfileActivity.class).putExtra("user_id", first)
                .putExtra("from_page", ProfileActivity.ProfileSource.TantanPage);
        ProfileActivity profileActivity = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        Backend.runUntil("the profile's like button", () -> Views.byId(profileActivity.getWindow().getDecorView(), R.id.btn_like) != null, 5000);
        Views.click(profileActivity.getWindow().getDecorView(), R.id.btn_like);
        Backend.runUntil("the profile closes", profileActivity::isFinishing, 5000);
        controller.restart().resume();
        Backend.runUntil("the liked card goes", () -> !first.equals(view.getCurrentUserId()), 5000);
        String second = view.getCurrentUserId();
        view.findViewById(R.id.btn_dislike).performClick();
        Backend.runFor(800);

        User me = backend.store().userById("5c0e8a1e-0000-4000-8000-000000000003");
        assertEquals("[" + first + "]", me.likes.toString());
        assertEquals("[" + second + "]", me.dislikes.toString());
        for (String id : me.likes) assertEquals(1, backend.store().userById(id).profile.get("gender").getAsInt());
        for (String id : me.dislikes) assertEquals(1, backend.store().userById(id).profile.get("gender").getAsInt());

        Views.click(root, R.id.match_filter);
        Views.click(root, R.id.who_can_see_me);
        ((SeekBar) root.findViewById(R.id.seek_bar)).setProgress(60);
        Views.click(root, R.id.toolbar_confirm);
        Backend.runUntil("the minimum match is kept", () -> me.settings.has("fitness_min")
                && me.settings.get("fitness_min").getAsInt() == 60, 5000);
    }
}
