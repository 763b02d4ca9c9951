/*
 * Covers the say-hi flow in two tests. The first test delivers a stranger's text and opens
 * MainActivity on the Conversations tab. It waits for the SayHiItem, clicks it, and checks that
 * the started action resolves in the manifest to SayhiBoxActivityV2 alone. It then builds that box
 * and waits until its fragment lists the greeting. After that it answers a question and polls the
 * other user's box for a Rugu:SayhiAnswer. The second test opens the private chat first, then
 * checks that the question message stored in the user's own box was sent before the answer.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.SayHiItem;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.conversation.activity.SelectSayhiActivity;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.rong.imlib.ChatStore;
import io.rong.imlib.ChatStoreProbe;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Say-hi: a greeting from a stranger is gathered into the say-hi entry of the
 * Conversations tab, whose com.eldavik.im.sayhi action opens the say-hi box through the manifest; on SelectSayhiActivity (opened by its
 * intent) the user answers one of the other user's say-hi questions, which is sent as a
 * Rugu:SayhiAnswer message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class SayhiBoxTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theSayhiBoxListsGreetingsAndAQuestionIsAnswered() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // The greeting goes from rg100005 to rg100002, the signed-in user. sentTime reads
        // rg100002's box for the same conversation.
        ChatStore.getInstance().deliver("rg100005", ConversationType.PRIVATE, "rg100002", TextMessage.obtain("你好，我也喜欢猫"));

        Application app = RuntimeEnvironment.getApplication();
        // the Conversations tab gathers it into the say-hi entry, whose tap opens the box
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TabType.CONVERSATION_TAB);
        MainConversationListFragmentV2 tab = (MainConversationListFragmentV2) main.findFragment(MainActivity.TabType.CONVERSATION_TAB);
        // The tab builds its items after the conversation list loads, so this polls for the say-hi
        // item.
        Backend.runUntil("the say-hi entry", () -> ConversationListTest.find(tab, SayHiItem.class, null) != null, 10000);
        tab.onConversationClicked(ConversationListTest.find(tab, SayHiItem.class, null));
        // The intent carries an action rather than a class, so it is resolved against the manifest
        // below.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("com.eldavik.im.sayhi", open.getAction());
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(open, 0);
        // Exactly one match, so the action opens the box directly and no chooser is needed.
        assertEquals(1, targets.size());
        assertEquals(SayhiBoxActivityV2.class.getName(), targets.get(0).activityInfo.name);
        SayhiBoxActivityV2 box = Robolectric.buildActivity(SayhiBoxActivityV2.class, open).setup().get();
        Fragment fragment = box.getSupportFragmentManager().findFragmentById(R.id.fragment_layout_say_hi_box);
        SayhiBoxFragment list = (SayhiBoxFragment) fragment;
        // listed walks the items of the fragment's adapter until one has rg100005 as its target.
        Backend.runUntil("the greeting listed", () -> listed(list, "rg100005"), 10000);

        answerTheFirstQuestion();
        Backend.runUntil("the answer sent", () -> {
            // The answer is looked for in rg100005's box, which is where the message sent to that
            // user arrives.
            for (Message m : ChatStoreProbe.messagesOf("rg100005", ConversationType.PRIVATE, "rg100002")) {
                if ("Rugu:SayhiAnswer".equals(m.getObjectName())) return true;
            }
            return false;
        }, 10000);
    }

    @Test
    public void anAnswerSentWhileTheChatIsOpenKeepsTheQuestionsJustBeforeIt() {
        SignedIn.as("13800000001", "abc123");
        ChatScreen.openPrivate("rg100005", "周一航");

        answerTheFirstQuestion();
        // sentTime returns 0 while the message is missing, so a nonzero value means the question
        // message is stored.
        Backend.runUntil("the questions kept in the chat", () -> sentTime("Rugu:SayhiQuestion") != 0, 10000);
        // Strictly earlier: the kept questions must come before the answer in sent time.
        assertTrue(sentTime("Rugu:SayhiQuestion") < sentTime("Rugu:SayhiAnswer"));
    }

    /** 周一航's greeting answered: the first of its questions chosen, and an answer written and sent. */
    private static void answerTheFirstQuestion() {
        // Built directly rather than reached through the box, and it carries both the other user's
        // user id and their chat id.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), SelectSayhiActivity.class);
        answer.putExtra("user_id", "5c0e8a1e-0000-4000-8000-000000000005");
        answer.putExtra("user_rong_id", "rg100005");
        answer.putExtra("user_name", "周一航");
        answer.putExtra("conversation_type", ConversationType.PRIVATE);
        SelectSayhiActivity select = Robolectric.buildActivity(SelectSayhiActivity.class, answer).setup().get();
        ViewGroup questions = (ViewGroup) select.findViewById(R.id.ll_question_area);
        // The questions arrive later; at least two must be shown before the first is picked.
        Backend.runUntil("the questions", () -> questions.getChildCount() >= 2, 10000);
        // Clicking a question's text picks it. The pause that follows lets the later clicks
        // register.
        questions.getChildAt(0).findViewById(R.id.txt_question_content).performClick();
        Backend.runFor(100);
        ((EditText) select.findViewById(R.id.edt_input_answer)).setText("它叫年糕");
        select.findViewById(R.id.btn_submit).performClick();
    }

    private static long sentTime(String objectName) {
        // Returns the sent time of the first message with that object name in the user's own box,
        // and 0 when there is none.
        for (Message m : ChatStoreProbe.messagesOf("rg100002", ConversationType.PRIVATE, "rg100005")) {
            if (objectName.equals(m.getObjectName())) return m.getSentTime();
        }
        return 0;
    }

    private static boolean listed(SayhiBoxFragment list, String targetId) {
        for (AbstractConversationItem item : list.getSayhiAdapter().getItems()) {
            // Items without a conversation are skipped, so getTargetId is never called on null.
            if (item.getConversation() != null && targetId.equals(item.getConversation().getTargetId())) return true;
        }
        return false;
    }
}
