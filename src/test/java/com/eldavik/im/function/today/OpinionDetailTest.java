/*
 * Exercises an opinion's page: votes, comments, deleting one's own comment, a share after a failed
 * load, and a vote that cannot reach the backend. The page is a list whose first item is the
 * opinion itself and whose later items are comments. The shows and header helpers build the header
 * from the adapter and scroll to the bottom so both parts can be searched. Each scenario reopens
 * the page to check what the backend kept.
 */
package com.eldavik.im.function.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.today.model.DailyContentCommentListModel.DailyContentCommentModel;
import com.eldavik.im.function.compat.NotificationActivity;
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

/**
 * Job 2, an opinion's page: a vote for it and a comment on it are sent and come back from the
 * backend on the next visit, and reach its author's notifications; a long press on the comment
 * deletes it there.
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionDetailTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aCommentOnAnOpinionIsSentAndShown() {
        SignedIn.as("13800000001", "abc123");
        Activity opinion = open("p1");
        Backend.runUntil("the opinion", () -> shows(opinion, "只要有共同的目标，距离不是问题。"), 10000);

        // header returns a fresh view from the adapter for position 0, not the one on screen; the
        // click works because the adapter binds the vote listener on every view it builds.
        header(opinion).findViewById(R.id.ll_approval_voted).performClick();

        opinion.findViewById(R.id.comment_button).performClick();
        // The reply dialog appears after a short delay, so the looper runs 300 ms before it is
        // looked up.
        Backend.runFor(300);
        Dialog reply = AppScreens.showingDialog();
        ((EditText) reply.findViewById(R.id.square_comment_edit)).setText("说得对");
        reply.findViewById(R.id.comment_send).performClick();
        Backend.runUntil("my comment", () -> shows(opinion, "说得对"), 10000);

        Activity again = open("p1");
        Backend.runUntil("my comment from the backend", () -> shows(again, "说得对"), 10000);
        // The reopened page shows 1, so this account's vote was stored on an opinion that had
        // none.
        assertEquals("my vote from the backend", "1", ((TextView) header(again).findViewById(R.id.txt_approve_count)).getText().toString());

        // a long press on my own comment offers to delete it
        ListView list = (ListView) again.findViewById(R.id.view_point_detail_list);
        // The long-click listener is invoked directly with a null view; every matching row gets
        // one call, and here there is a single match.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DailyContentCommentModel && "说得对".equals(((DailyContentCommentModel) item).content)) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, list.getItemIdAtPosition(i));
            }
        }
        AppScreens.clickInDialog(again.getString(R.string.today_delete_option));
        // The success toast is the only sign the delete went through, so it is polled instead of
        // the list.
        Backend.runUntil("deleted", () -> again.getString(R.string.today_delete_success).equals(AppScreens.latestToast()), 10000);
        Activity third = open("p1");
        Backend.runUntil("the opinion again", () -> shows(third, "只要有共同的目标，距离不是问题。"), 10000);
        // An extra second lets any late comments load, so the absence check cannot pass early.
        Backend.runFor(1000);
        assertFalse(shows(third, "说得对"));
    }

    @Test
    public void aVoteAndACommentReachTheAuthorsNotifications() {
        SignedIn.as("13800000001", "abc123");
        Activity opinion = open("p2");
        Backend.runUntil("陈默's opinion", () -> shows(opinion, "下雨天就该宅在家里看老电影。"), 10000);
        header(opinion).findViewById(R.id.ll_approval_voted).performClick();
        opinion.findViewById(R.id.comment_button).performClick();
        Backend.runFor(300);
        Dialog reply = AppScreens.showingDialog();
        ((EditText) reply.findViewById(R.id.square_comment_edit)).setText("我也是");
        reply.findViewById(R.id.comment_send).performClick();
        Backend.runUntil("my comment", () -> shows(opinion, "我也是"), 10000);

        // the author signs in on the phone and opens the notifications
        SignedIn.as("13800000002", "abc123");
        Activity notifications = AppScreens.launch(new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)).get();
        Backend.runUntil("both notifications", () -> Views.byText(root(notifications), "我也是") != null
                && Views.byText(root(notifications), "有人对你的观点投票") != null, 10000);
        // The vote summary counts the seeded vote plus the one cast above.
        assertNotNull("the votes, 苏苏's seeded one with mine", Views.byText(root(notifications), "2人赞成/0人反对"));
        assertNotNull("who commented", Views.byText(root(notifications), "林晓"));
    }

    @Test
    public void sharingAnOpinionThatDidNotLoadLeavesThePageOpen() {
        SignedIn.as("13800000001", "abc123");
        // No opinion with id p404 exists on the backend, so the load fails and the page stays
        // without content.
        Activity opinion = open("p404");
        Backend.runUntil("the load failed", () -> "加载失败".equals(AppScreens.latestToast()), 10000);
        // The share path through the more menu must cope with the missing opinion: choosing a
        // target leaves the activity running.
        opinion.findViewById(R.id.toolbar_more).performClick();
        AppScreens.clickInDialog(opinion.getString(R.string.today_share_option));
        Views.clickText(root(AppScreens.showingDialog()), opinion.getString(R.string.me_share_wechat_friend));
        assertFalse(opinion.isFinishing());
    }

    @Test
    public void aVoteTheBackendNeverGotIsUndoneAndTold() {
        SignedIn.as("13800000001", "abc123");
        Activity opinion = open("p1");
        Backend.runUntil("the opinion", () -> shows(opinion, "只要有共同的目标，距离不是问题。"), 10000);
        // the backend can't be reached any more
        Backend.pointAppAt("http://127.0.0.1:1");

        // The vote is shown at once and then rolled back when the request fails.
        header(opinion).findViewById(R.id.ll_approval_voted).performClick();
        Backend.runUntil("told", () -> opinion.getString(R.string.network_error).equals(AppScreens.latestToast()), 15000);
        // After the rollback the count area shows the plain approve label again rather than a
        // number.
        assertEquals(opinion.getString(R.string.today_vote_approve),
                ((TextView) header(opinion).findViewById(R.id.txt_approve_count)).getText().toString());
    }

    /**
     * Opens an opinion page for the given id through the view_point_id extra.
     */
    private static Activity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleViewPointActivity.class)
                .putExtra("view_point_id", id);
        return AppScreens.launch(intent).get();
    }

    /** Whether the opinion at the list's top or one of the comments below it shows the text. */
    private static boolean shows(Activity page, String text) {
        ListView list = (ListView) page.findViewById(R.id.view_point_detail_list);
        // Only rows that are laid out can be searched, so the header is built from the adapter,
        // while the list is scrolled to its last row and given 50 ms to lay out the bottom
        // comments.
        View opinion = list.getAdapter().getView(0, null, list);
        list.setSelection(list.getCount() - 1);
        Backend.runFor(50);
        return Views.byText(opinion, text) != null || Views.byText(list, text) != null;
    }

    private static View header(Activity page) {
        ListView list = (ListView) page.findViewById(R.id.view_point_detail_list);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * The decor view covers the whole window.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * A dialog has its own window, so its decor view is searched separately from the activity's.
     */
    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }
}
