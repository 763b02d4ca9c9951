/*
 * Drives an article's detail screen against the fake backend: voting, posting an opinion through
 * the composer, and reloading the article to see what the backend kept. The composer is built by
 * hand from the intent the detail screen asked to start for a result, and its result is fed back
 * to the detail screen the same way. The static open and root helpers are package-visible, and the
 * other tests in this package reuse them.
 */
package com.eldavik.im.function.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.function.today.activity.AddMessageActivity;
import com.eldavik.im.function.today.activity.TodayDetailActivity;
import com.eldavik.im.function.today.adapter.CommentListAdapter;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Job 2: an article opens with its opinions; a vote for it and an opinion of my own (with a
 * picture, without my name) are sent, shown at once, and come back from the backend when the
 * article is opened again; another user's opinion on another article stays.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aVoteAndAnOpinionArePostedAndShown() {
        // Every scenario starts signed in as the same seeded account; the vote and opinion counts
        // below assume that account has not voted on article 101 yet.
        SignedIn.as("13800000001", "abc123");
        TodayDetailActivity detail = open(101);
        // The article title appearing is the only signal that the detail has loaded, so nothing is
        // clicked before it.
        Backend.runUntil("the article", () -> Views.byText(root(detail), "你支持异地恋吗？") != null, 10000);

        // The vote count read next goes from the one seeded vote to 2, so the click must register
        // as an approval and not as a toggle off.
        Views.click(root(detail), R.id.ll_approval_voted);
        // one seeded vote (苏苏's) and mine
        assertEquals("2", approveCount(detail));

        // Opinions appear only under the all tab, so it is selected before the seeded opinion is
        // waited for.
        Views.click(root(detail), R.id.btn_comment_type_all);
        Backend.runUntil("the seeded opinion", () -> Views.byText(root(detail), "只要有共同的目标，距离不是问题。") != null, 10000);

        detail.findViewById(R.id.rl_add_message).performClick();
        // The detail starts the composer for a result; the captured request intent is kept,
        // because its request code is needed to route the result back later.
        ShadowActivity.IntentForResult compose = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AddMessageActivity.class.getName(), compose.intent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(AddMessageActivity.class, compose.intent).setup().get();
        ((EditText) add.findViewById(R.id.edt_msg_input)).setText("见面少了，话反而多了。");
        ((CompoundButton) add.findViewById(R.id.rgswitch)).setChecked(true);
        // The last cell of the picture grid is the add-picture cell, so it is the one clicked to
        // start the picker.
        GridView pictures = (GridView) add.findViewById(R.id.gv_img_List);
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's reply is faked with a file URI pointing at a small generated PNG, so the
        // composer uploads a real image.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        add.findViewById(R.id.txt_send).performClick();
        Backend.runUntil("the opinion posted", add::isFinishing, 10000);
        // The composer finishes with result code 1 rather than RESULT_OK, and the detail screen is
        // fed exactly that code.
        assertEquals(1, shadowOf(add).getResultCode());
        // Exactly one picture path is handed back, matching the single picked image.
        assertEquals(1, shadowOf(add).getResultIntent().getStringArrayListExtra("result_img_array").size());
        // Robolectric does not deliver results between activities built by hand, so the composer's
        // result is passed to the detail under the original request.
        shadowOf(detail).receiveResult(compose.intent, 1, shadowOf(add).getResultIntent());
        Backend.runUntil("my opinion shown", () -> Views.byText(root(detail), "见面少了，话反而多了。") != null, 3000);

        // A second detail instance reloads from the backend, so the count and opinion seen there
        // come from the server and not from local state.
        TodayDetailActivity again = open(101);
        Backend.runUntil("the article again", () -> Views.byText(root(again), "你支持异地恋吗？") != null, 10000);
        assertEquals("2", approveCount(again));
        Views.click(root(again), R.id.btn_comment_type_all);
        Backend.runUntil("my opinion from the backend", () -> Views.byText(root(again), "见面少了，话反而多了。") != null, 10000);
        // The anonymous switch set earlier makes the opinion show under the anonymous label
        // instead of the author's name.
        assertNotNull("posted without my name", Views.byText(root(again), "匿名用户（我）"));

        // Article 102 still shows another user's seeded opinion, so posting on 101 did not disturb
        // other articles.
        TodayDetailActivity other = open(102);
        Views.click(root(other), R.id.btn_comment_type_all);
        Backend.runUntil("陈默's opinion kept", () -> Views.byText(root(other), "下雨天就该宅在家里看老电影。") != null, 10000);
    }

    @Test
    public void aSecondTapOnSendWhilePostingPostsTheOpinionOnce() throws InterruptedException {
        SignedIn.as("13800000001", "abc123");
        TodayDetailActivity detail = open(101);
        Backend.runUntil("the article", () -> Views.byText(root(detail), "你支持异地恋吗？") != null, 10000);
        detail.findViewById(R.id.rl_add_message).performClick();
        Activity add = Robolectric.buildActivity(AddMessageActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) add.findViewById(R.id.edt_msg_input)).setText("说一遍就够了。");
        add.findViewById(R.id.txt_send).performClick();
        Thread.sleep(500); // the post is on its way; its reply waits on the main looper
        // The second tap arrives while the first post's reply is still queued on the main looper,
        // so it hits the in-flight state.
        add.findViewById(R.id.txt_send).performClick();
        Backend.runUntil("the opinion posted", add::isFinishing, 10000);
        // An extra half second lets any second request reach the backend before the article is
        // reloaded.
        Backend.runFor(500);

        TodayDetailActivity again = open(101);
        Views.click(root(again), R.id.btn_comment_type_all);
        Backend.runUntil("my opinion from the backend", () -> Views.byText(root(again), "说一遍就够了。") != null, 10000);
        int mine = 0;
        // The adapter's comments are scanned rather than the views, so off-screen rows count too;
        // exactly one match proves one post.
        for (Object point : ((CommentListAdapter) ((RecyclerView) again.findViewById(R.id.rv_today_detail)).getAdapter()).getComments()) {
            if ("说一遍就够了。".equals(((DailyContentViewPointDetailModel) point).content)) mine++;
        }
        assertEquals(1, mine);
    }

    /**
     * Writes a 40 by 30 solid blue PNG to the app cache; an IOException becomes an AssertionError
     * so the test fails instead of declaring a checked exception.
     */
    private static File picture() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * Reads the approval count label from the detail's window as a string, so callers compare text
     * such as 2.
     */
    private static String approveCount(Activity detail) {
        return ((TextView) Views.byId(root(detail), R.id.txt_approve_count)).getText().toString();
    }

    /**
     * Opens a detail screen for the given article id through the daily_content_id extra and
     * returns the created activity.
     */
    static TodayDetailActivity open(int articleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayDetailActivity.class)
                .putExtra("daily_content_id", articleId);
        return (TodayDetailActivity) AppScreens.launch(intent).get();
    }

    /**
     * The decor view is searched so that text in the toolbar and content area is found alike.
     */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
