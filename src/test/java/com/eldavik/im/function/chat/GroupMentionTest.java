/*
 * Checks that typing "@" in a group chat's input starts the member picker, and that the member
 * picked there is written back into the input. The test waits until the chat client reports
 * CONNECTED and opens ConversationActivityV2 for group g1 from a ChatNavigator intent. It also
 * fakes the running-task list so that the chat is the top activity. The picker is launched by hand
 * from its captured intent, and its result is fed back to the chat.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.conversation.activity.ConversationActivityV2;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * @-mentions: typing "@" in a group chat opens the member picker
 * (GroupMemberAtActivity), the owner's first entry being "everybody"; the picked member is
 * written into the input as a mention.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class GroupMentionTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anAtOpensThePickerAndThePickedMemberIsMentioned() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        Application app = RuntimeEnvironment.getApplication();
        // Set before the conversation screen is built, so the screen reads a process name equal to
        // the package name.
        app.getApplicationInfo().processName = app.getPackageName();
        Intent open = ChatNavigator.buildConversationIntent(app, "g1", ConversationType.GROUP, "", GroupType.NORMAL);
        ConversationActivityV2 chat = Robolectric.buildActivity(ConversationActivityV2.class, open).setup().get();
        // The picker opens only over the chat that is on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ConversationActivityV2.class);
        // ActivityManager now reports a single running task, and that task's top activity is the
        // conversation screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        EditText input = chat.getMessageInputFragment().getEditText();
        input.append("@");
        // The picker starts some time after the input changes, so this polls with peek. Peek
        // leaves the intent queued for the get call below.
        Backend.runUntil("the picker", () -> shadowOf(chat).peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        GroupMemberAtActivity picker = (GroupMemberAtActivity) AppScreens.launch(pick.intent).get();
        RecyclerView members = (RecyclerView) picker.findViewById(R.id.recycler_view_members);
        // Four rows: the owner's "everybody" entry comes first, so position 2 below is the second
        // member row.
        assertEquals(4, members.getAdapter().getItemCount());
        GroupMembersTest.item(members, 2).performClick();
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Expected: one "@", the picked member's name, a space and a zero-width space (U+200B).
        // Only one "@" is left in the input after the pick.
        assertEquals("@陈默 \u200B", input.getText().toString());
    }
}
