/*
 * Checks that a user under the posting ban gets a local-only opinion that the backend never
 * stores. The flag is set on the backend's copy of the signed-in user before sign-in. The client
 * must fetch the ban before the composer sends. The composer's result then carries a marker
 * instead of a server id, and a reloaded article must lack the text.
 */
package com.eldavik.im.function.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.today.activity.AddMessageActivity;
import com.eldavik.im.function.today.activity.TodayDetailActivity;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The posting ban: a user shut in the "black house" sees the opinion only on the own screen; it
 * never reaches the backend, so nobody else (nor a reopened article) shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackHouseGateTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anOpinionFromTheBlackHouseStaysOnTheOwnScreen() {
        // The ban is set directly on the backend's record for that user id before sign-in, so the
        // app picks it up through its normal fetch.
        backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002").blackHouse = true;
        SignedIn.as("13800000001", "abc123");
        TodayDetailActivity detail = ArticleDetailTest.open(101);
        Backend.runUntil("the article", () -> Views.byText(ArticleDetailTest.root(detail), "你支持异地恋吗？") != null, 10000);
        // Until the user manager reports the ban, a send would still go to the backend, so the
        // test waits for it before composing.
        Backend.runUntil("the ban fetched", () -> UserManager.getInstance().isBlackHouse(), 10000);

        detail.findViewById(R.id.rl_add_message).performClick();
        ShadowActivity.IntentForResult compose = shadowOf(detail).getNextStartedActivityForResult();
        Activity add = Robolectric.buildActivity(AddMessageActivity.class, compose.intent).setup().get();
        ((EditText) add.findViewById(R.id.edt_msg_input)).setText("关起来也要说。");
        add.findViewById(R.id.txt_send).performClick();
        Backend.runUntil("the composer closed", add::isFinishing, 10000);
        // Instead of a server-issued id, the composer returns the black_house marker, which is how
        // the detail screen knows to show the opinion only locally.
        assertEquals("black_house", shadowOf(add).getResultIntent().getStringExtra("result_msg_id"));

        TodayDetailActivity again = ArticleDetailTest.open(101);
        Views.click(ArticleDetailTest.root(again), R.id.btn_comment_type_all);
        // Waiting for the seeded opinion proves the list has loaded, so the absence check that
        // follows cannot pass just because nothing loaded yet.
        Backend.runUntil("the opinions", () -> Views.byText(ArticleDetailTest.root(again), "只要有共同的目标，距离不是问题。") != null, 10000);
        assertNull(Views.byText(ArticleDetailTest.root(again), "关起来也要说。"));
    }
}
