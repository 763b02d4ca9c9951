/*
 * Checks that a mutual like readies the first-message guide with the tags the two users share. The
 * other user is given the signed-in user's province and city before sign-in. Then the like button
 * on the recommended cards is pressed until the mutual-like dialog shows. After that, the chat
 * guide manager must hold a guide message for the liked user's chat id, carrying her nickname and
 * the shared-city tag.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatGuideMsgGuider;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.discover.activity.DiscoverRecommendActivity;
import com.eldavik.im.function.recommend.LikeEachOtherDialog;
import com.eldavik.im.function.recommend.RecommendView;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import io.rong.imkit.model.message.ChatGuideMessageContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

/**
 * The chat guide: a mutual like on the recommended cards readies the first-message guide
 * for that chat, with the tags the two users share (here the city they both come from).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class ChatGuideTest {
    /**
     * A fresh fake backend for each test; the profile change below is made to its store.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aMutualLikeReadiesTheGuideWithTheSharedTags() {
        // 苏苏 likes 陈默 already; she lives in his city.
        User susu = backend.store().userById("5c0e8a1e-0000-4000-8000-000000000004");
        // Province and city are both set: the tag text joins the two, so with both set to "北京" the
        // expected argument is "北京北京".
        susu.profile.addProperty("province", "北京");
        susu.profile.addProperty("city", "北京");
        SignedIn.as("13800000002", "abc123");
        DiscoverRecommendActivity activity = Robolectric.buildActivity(DiscoverRecommendActivity.class).setup().get();
        View like = Views.find(activity.getWindow().getDecorView(), RecommendView.class).findViewById(R.id.btn_like);
        // The card order is not fixed, so each card is liked in turn, with 600 ms after every
        // click, until the mutual-like dialog shows or 12 clicks have been made.
        for (int i = 0; i < 12 && !(ShadowDialog.getLatestDialog() instanceof LikeEachOtherDialog); i++) {
            like.performClick();
            Backend.runFor(600);
        }
        // Fails if none of the 12 likes reached the user who had already liked back.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LikeEachOtherDialog);

        // The guide is looked up by the liked user's chat id.
        ChatGuideMsgGuider guide = (ChatGuideMsgGuider) ChatServiceLocator.getChatGuideManager().getHandler("rg100004");
        ChatGuideMessageContent content = (ChatGuideMessageContent) guide.getMessage().getContent();
        assertEquals("苏苏", content.getReciveUserNickName());
        // The failure message prints the tags actually found.
        assertTrue(String.valueOf(content.getBasicTags()),
                content.getBasicTags().contains(activity.getString(R.string.text_both_from, "北京北京")));
    }
}
