/*
 * Tests the daily-test scene for scene 501 belonging to the signed-in user ME. The first test
 * reaches the scene the way a user does, by tapping a CommentDailyTestContent delivered into a
 * private chat and launching the intent that tap starts; the other tests build the scene directly
 * with openScene's extras. awaitTexts waits for one given text and then snapshots every text in
 * the window, so assertions always run on a loaded scene. Hide, show and redo are each checked by
 * opening a fresh scene afterwards, so the state asserted must come back from the server rather
 * than from the screen that changed it.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.conversation.activity.ConversationActivityV2;
import com.eldavik.im.function.examination.activity.DailyTestScenceActivity;
import com.eldavik.im.function.examination.activity.DoDailyTestActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import io.rong.imkit.model.message.CommentDailyTestContent;
import io.rong.imlib.ChatStore;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The daily-test comment: a tap on another user's comment on my daily-test answer opens
 * the scene (DailyTestScenceActivity) with its questions, my answers, day and comment
 * (url_daily_test_scene); hiding and showing my answer is kept by the server; redo answers the
 * scene again on DoDailyTestActivity and the new answers replace the old ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class DailyTestCommentTest {
    /**
     * ID of the signed-in user; it is both the answer owner inside the comment and the user_id
     * extra that openScene passes.
     */
    private static final String ME = "5c0e8a1e-0000-4000-8000-000000000002";

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aTapOnTheCommentOpensTheSceneWithMyAnswers() {
        SignedIn.as("13800000001", "abc123");
        ConversationActivityV2 chat = ChatScreen.openPrivate("rg100003", "陈默");
        // The second argument, 501, is the same scene id that openScene and the redo intent use,
        // so all three tests look at the same seeded answers.
        CommentDailyTestContent comment = new CommentDailyTestContent("有同感", "501", ME, "深夜加班回家，发现钥匙落在了公司。", null);
        // User info is attached to the content before delivery, so the sender is known on the
        // delivered message.
        comment.setUserInfo(new UserInfo("rg100003", "陈默", null));
        ChatStore.getInstance().deliver("rg100003", ConversationType.PRIVATE, "rg100002", comment);
        View list = chat.getMessageListFragment().getView();
        // The comment row shows its text inside curly quotes, so the lookup and the click both use
        // the quoted form.
        Backend.runUntil("the comment listed", () -> Views.byText(list, "“有同感”") != null, 5000);

        Views.clickText(list, "“有同感”");
        // The start is read from the application's shadow, so a start made from either the
        // application or the chat activity is seen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the tap opened nothing", started);
        Application app = RuntimeEnvironment.getApplication();
        // Exactly one resolving activity is required before the intent is launched.
        assertEquals(1, app.getPackageManager().queryIntentActivities(started, 0).size());
        Activity scene = AppScreens.launch(started).get();
        assertTrue(scene instanceof DailyTestScenceActivity);

        // The wait is on the last answer, so the questions, answers, day and comment are all
        // loaded before the snapshot is taken.
        List<String> shown = awaitTexts(scene, "My answer: 最好的朋友");
        assertTrue(shown.toString(), shown.contains("深夜加班回家，发现钥匙落在了公司。你会怎么办？"));
        assertTrue(shown.toString(), shown.contains("My answer: 找个地方先住一晚"));
        assertTrue(shown.toString(), shown.contains("这时你最想联系谁？"));
        // The day of the seeded answer appears as a yyyy-MM-dd string.
        assertTrue(shown.toString(), shown.contains("2018-06-12"));
        assertTrue(shown.toString(), shown.contains("大半夜的还是省点事吧"));
        // The button label tells the state: a visible answer offers to hide it.
        assertEquals("Hide my answer", text(scene, R.id.cover_btn));
    }

    @Test
    public void myAnswerIsHiddenAndShownAgain() {
        SignedIn.as("13800000001", "abc123");
        Activity scene = openScene();
        awaitTexts(scene, "My answer: 最好的朋友");

        // The cover button asks for confirmation; only OK sends the change.
        Views.click(scene.getWindow().getDecorView(), R.id.cover_btn);
        AppScreens.clickInDialog("OK");
        Backend.runUntil("the answer hidden", () -> "Show my answer".equals(text(scene, R.id.cover_btn)), 5000);
        // The toast appears only once the hide has been accepted.
        assertEquals("Hidden", AppScreens.latestToast());

        // the server keeps it: the scene opened again offers to show it
        Activity again = openScene();
        // A second, freshly built scene, so its label can only reflect what the server now holds.
        awaitTexts(again, "My answer: 最好的朋友");
        assertEquals("Show my answer", text(again, R.id.cover_btn));
        Views.click(again.getWindow().getDecorView(), R.id.cover_btn);
        // Cancel must leave the state alone; a fixed 500 ms wait lets any stray request finish,
        // since a runUntil on an unchanged label would pass at once.
        AppScreens.clickInDialog("Cancel");
        Backend.runFor(500);
        assertEquals("Show my answer", text(again, R.id.cover_btn));
        Views.click(again.getWindow().getDecorView(), R.id.cover_btn);
        AppScreens.clickInDialog("OK");
        // After OK the label flips back once the server has accepted the show.
        Backend.runUntil("the answer shown", () -> "Hide my answer".equals(text(again, R.id.cover_btn)), 5000);
        // A third scene confirms the shown state was stored and not only changed on screen.
        assertEquals("Hide my answer", text(openSceneLoaded(), R.id.cover_btn));
    }

    @Test
    public void redoReplacesMyAnswers() {
        SignedIn.as("13800000001", "abc123");
        Activity scene = openScene();
        awaitTexts(scene, "My answer: 最好的朋友");

        // Redo also asks for confirmation; OK finishes the scene and starts DoDailyTestActivity.
        Views.click(scene.getWindow().getDecorView(), R.id.redo_btn);
        AppScreens.clickInDialog("OK");
        assertTrue(scene.isFinishing());
        Intent redo = AppScreens.awaitStarted(DoDailyTestActivity.class, 5000);
        // A missing scene_id extra would return the -1 default and fail here.
        assertEquals(501L, redo.getLongExtra("scene_id", -1));
        Activity answering = AppScreens.launch(redo).get();

        // the earlier answer is marked; a new one moves on to the last question
        Backend.runUntil("the first question", () -> AppScreens.findText(answering, "你会怎么办？") != null, 5000);
        // The earlier answer's option sits inside a parent view, and that parent's selected state
        // is how the previous choice is marked.
        assertTrue(AppScreens.findText(answering, "找个地方先住一晚").getParent() instanceof View);
        assertTrue(((View) AppScreens.findText(answering, "找个地方先住一晚").getParent()).isSelected());
        // Choosing an option moves to the next question; the wait also needs submit_area shown,
        // which only happens on the last question.
        Views.clickText(answering.getWindow().getDecorView(), "打车回公司拿");
        Backend.runUntil("the last question", () -> AppScreens.findText(answering, "这时你最想联系谁？") != null
                && answering.findViewById(R.id.submit_area).isShown(), 5000);
        Views.clickText(answering.getWindow().getDecorView(), "家人");
        ((EditText) answering.findViewById(R.id.daily_test_comment)).setText("还是回去拿吧");
        // Submitting closes the activity once the answers are accepted, which the next wait relies
        // on.
        Views.click(answering.getWindow().getDecorView(), R.id.daily_test_submit);
        Backend.runUntil("the answers sent", answering::isFinishing, 5000);

        List<String> shown = texts(openSceneLoaded());
        assertTrue(shown.toString(), shown.contains("My answer: 打车回公司拿"));
        assertTrue(shown.toString(), shown.contains("My answer: 家人"));
        assertTrue(shown.toString(), shown.contains("还是回去拿吧"));
        // The day of the new answers is today, formatted with Locale.US so the digits match
        // whatever the default locale is.
        assertTrue(shown.toString(), shown.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
        // The replaced answer must be gone, not listed alongside the new one.
        assertFalse(shown.toString(), shown.contains("My answer: 最好的朋友"));
    }

    /** The scene screen as the chat's comment opens it. */
    private static Activity openScene() {
        // These extras must match what the scene reads; is_other is true as when the scene is
        // opened from another user's comment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyTestScenceActivity.class);
        intent.putExtra("scence_id", 501L);
        intent.putExtra("user_id", ME);
        intent.putExtra("is_other", true);
        return Robolectric.buildActivity(DailyTestScenceActivity.class, intent).setup().get();
    }

    /**
     * Waits for the answer text so callers can take a snapshot or read a label straight away.
     */
    private static Activity openSceneLoaded() {
        Activity scene = openScene();
        awaitTexts(scene, "My answer:");
        return scene;
    }

    /**
     * Polls for up to 5000 ms until the text is found, then returns all texts in the activity's
     * window.
     */
    private static List<String> awaitTexts(Activity activity, String text) {
        Backend.runUntil("\"" + text + "\" shown", () -> AppScreens.findText(activity, text) != null, 5000);
        return texts(activity);
    }

    private static List<String> texts(Activity activity) {
        return Views.texts(activity.getWindow().getDecorView());
    }

    private static String text(Activity activity, int id) {
        // The view with this id must be a TextView, otherwise the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
