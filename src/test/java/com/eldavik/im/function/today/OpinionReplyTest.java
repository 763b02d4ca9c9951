/*
 * Checks that tapping another user's comment on an opinion turns the next comment into a reply to
 * that user, and that the backend stores the target. The position helper finds a comment by its
 * text in the list items, the test fires the item click listener at that position, writes in the
 * dialog, and reopens the page to read the stored reply target.
 */
package com.eldavik.im.function.today;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.today.model.DailyContentCommentListModel.DailyContentCommentModel;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2, an opinion's page: a tap on another user's comment replies to him; the backend keeps whom
 * the reply is for.
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionReplyTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aTapOnAnotherUsersCommentRepliesToHim() {
        SignedIn.as("13800000001", "abc123");
        Activity opinion = open();
        // Position 0 holds the opinion itself, so a result above 0 means a comment row matched,
        // and -1 means no match yet.
        Backend.runUntil("the seeded comment", () -> position(opinion, "距离会让人更珍惜。") > 0, 10000);

        ListView list = (ListView) opinion.findViewById(R.id.view_point_detail_list);
        int at = position(opinion, "距离会让人更珍惜。");
        // The item click listener is called directly with a null view, the same way a tap on that
        // row would reach it.
        list.getOnItemClickListener().onItemClick(list, null, at, list.getItemIdAtPosition(at));
        Backend.runFor(300);
        Dialog reply = AppScreens.showingDialog();
        EditText edit = (EditText) reply.findViewById(R.id.square_comment_edit);
        // The dialog's hint is the reply string formatted with the tapped comment's author, which
        // shows the dialog knows whom it replies to.
        assertEquals(opinion.getString(R.string.today_reply_other, "陈默"), String.valueOf(edit.getHint()));
        edit.setText("我也这么想");
        reply.findViewById(R.id.comment_send).performClick();
        Backend.runUntil("my reply", () -> position(opinion, "我也这么想") > 0, 10000);

        Activity again = open();
        Backend.runUntil("my reply from the backend", () -> position(again, "我也这么想") > 0, 10000);
        ListView reloaded = (ListView) again.findViewById(R.id.view_point_detail_list);
        DailyContentCommentModel mine = (DailyContentCommentModel) reloaded.getItemAtPosition(position(again, "我也这么想"));
        // The reloaded comment's at_user id must equal that seeded user's id, proving the backend
        // kept the reply target.
        assertEquals("5c0e8a1e-0000-4000-8000-000000000003", mine.at_user.id);
    }

    /**
     * Always opens opinion p1, the one carrying the seeded comment.
     */
    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleViewPointActivity.class)
                .putExtra("view_point_id", "p1");
        return AppScreens.launch(intent).get();
    }

    /** The list position of the comment with the given text, or -1. */
    private static int position(Activity page, String content) {
        ListView list = (ListView) page.findViewById(R.id.view_point_detail_list);
        // The scan takes the first item whose content equals the text; items that are not
        // comments, such as the header, are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DailyContentCommentModel && content.equals(((DailyContentCommentModel) item).content)) {
                return i;
            }
        }
        return -1;
    }
}
