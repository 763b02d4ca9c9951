/*
 * Exercises EditSayhiActivity's list of the user's own greeting questions: adding one typed by
 * hand and one taken from the recommendations, editing, drag-reordering in sort mode, and
 * deleting. After each change the test waits for the backend user's "sayhi_questions" array to
 * reflect it. It then compares that stored order with the rows shown in ll_my_ques_container.
 * submit fills whichever input dialog is showing, touch synthesises raw touch events for the drag,
 * and contents and shown turn the store and the screen into comparable lists of strings.
 */
package com.eldavik.im.function.me;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.me.activity.EditSayhiActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.Views;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class SayhiQuestionsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void questionsAreAddedOwnAndRecommendedEditedReorderedAndDeleted() throws Exception {
        SignedIn.asLinXiao();
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        EditSayhiActivity screen = Robolectric.buildActivity(EditSayhiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditSayhiActivity.class)).setup().get();
        ViewGroup mine = (ViewGroup) screen.findViewById(R.id.ll_my_ques_container);
        ViewGroup recommended = (ViewGroup) screen.findViewById(R.id.ll_recommend_container);
        // Recommendations load after start-up, so the first child of ll_recommend_container is
        // only usable once the container has children.
        Backend.runUntil("the recommendations", () -> recommended.getChildCount() > 0, 10000);

        screen.findViewById(R.id.ll_add_ques_area).performClick();
        // The own question is added first, so it becomes row 0 and the recommended one becomes row
        // 1. The later edit, sort and delete steps rely on that order.
        submit("你养过宠物吗？");
        Backend.runUntil("the own question", () -> mine.getChildCount() == 1, 10000);
        recommended.getChildAt(0).findViewById(R.id.txt_add_question).performClick();
        Backend.runUntil("the recommended question", () -> mine.getChildCount() == 2, 10000);
        // Stored order must equal displayed order: index 0 of "sayhi_questions" must be the text
        // of row 0, and so on.
        assertEquals(contents(me), shown(mine));

        mine.getChildAt(0).findViewById(R.id.rl_content_area).performClick();
        submit("你养过猫吗？");
        // Tapping the first row's content area opens the same input dialog that submit fills. The
        // wait checks the stored text, and the extra 100 ms lets the list redraw before it is
        // compared.
        Backend.runUntil("the edited question", () -> contents(me).get(0).equals("你养过猫吗？"), 10000);
        Backend.runFor(100);
        assertEquals(contents(me), shown(mine));

        // Sort mode: the first row is held and dragged below the second, then the order is saved.
        screen.findViewById(R.id.txt_sort).performClick();
        Backend.runFor(100);
        // The row view is captured before the drag. All three events go to this same view even if
        // the list rearranges it mid-gesture.
        View first = mine.getChildAt(0);
        touch(first, MotionEvent.ACTION_DOWN, 0);
        // Real wall-clock time passes between the press and the move, and the main looper then
        // runs. Whatever the held press triggers in the row can take effect before the finger
        // moves.
        Thread.sleep(350);
        Backend.runFor(50);
        // The move and release land one pixel below the first row's bottom edge. With a 120 px
        // row, for example, y is 121, past the boundary with the second row.
        touch(first, MotionEvent.ACTION_MOVE, first.getHeight() + 1);
        touch(first, MotionEvent.ACTION_UP, first.getHeight() + 1);
        Backend.runFor(50);
        screen.findViewById(R.id.txt_sort).performClick();
        // Tapping txt_sort a second time leaves sort mode and saves. Success means the edited
        // question, which was first, is now stored at index 1.
        Backend.runUntil("the new order", () -> contents(me).get(1).equals("你养过猫吗？"), 10000);
        assertEquals(contents(me), shown(mine));

        // A long press on the remaining first row opens a dialog. Its delete entry is found by the
        // sayhi_delete_my_question string, not by an id.
        mine.getChildAt(0).findViewById(R.id.rl_content_area).performLongClick();
        Views.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                screen.getString(R.string.sayhi_delete_my_question));
        Backend.runUntil("the deleted question", () -> mine.getChildCount() == 1, 10000);
        assertEquals(contents(me), shown(mine));
    }

    /** ButterKnife lets the next click through once the main looper has run. */
    private static void submit(String text) {
        // The dialog opens asynchronously after the tap, so the looper runs before the latest
        // dialog is taken. The second run lets the OK click's work start before the caller waits.
        Backend.runFor(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_content)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
        Backend.runFor(50);
    }

    private static void touch(View row, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with x fixed at 10 and the given y, relative to the row. Down
        // time and event time are both set to now, and it is recycled after dispatch because
        // obtain draws from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        row.dispatchTouchEvent(event);
        event.recycle();
    }

    private static List<String> contents(User me) {
        List<String> out = new ArrayList<>();
        // Each element of the profile's "sayhi_questions" array is an object whose "content"
        // string is the question text.
        for (JsonElement q : me.profile.getAsJsonArray("sayhi_questions")) {
            out.add(q.getAsJsonObject().get("content").getAsString());
        }
        return out;
    }

    private static List<String> shown(ViewGroup mine) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < mine.getChildCount(); i++) {
            // Every row inflated into the container is expected to hold a txt_question_content
            // TextView.
            out.add(((TextView) mine.getChildAt(i).findViewById(R.id.txt_question_content)).getText().toString());
        }
        return out;
    }
}
