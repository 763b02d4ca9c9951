/*
 * Two tests on the CP group cpg1 with activity 1. The first opens CpTaskBoardActivity directly,
 * waits for the task titles and the locked-state label, then switches to the notifications tab.
 * The second waits for the chat connection and opens the group chat as a CP group. It checks the
 * banner and the unread dot, follows the banner to the board and reads the notices there. It then
 * renames the group through the repository, which makes the chat redraw, and checks that the dot
 * is gone, which depends on the notices having been read on the board.
 */
package com.eldavik.im.function.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.conversation.activity.ConversationActivityV2;
import com.eldavik.im.function.cp.activity.CpTaskBoardActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A CP group's board: the open tasks and the locked one, then the group's notices; the group chat's
 * banner shows the latest notice and opens the board, and once the notices are read its red dot
 * stays away when the chat is redrawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class CpTaskBoardTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theBoardShowsOpenAndLockedTasksThenTheNotices() {
        SignedIn.as("13800000001", "abc123");
        Intent intent = new Intent(RooGooApplication.getInstance2(), CpTaskBoardActivity.class)
                .putExtra("group_id", "cpg1").putExtra("activity_id", 1);
        CpTaskBoardActivity board = Robolectric.buildActivity(CpTaskBoardActivity.class, intent).setup().get();
        View root = board.getWindow().getDecorView();
        // The titles come from the backend, so only the first is waited for; the other checks run
        // without waiting, so those items must be shown by the time the first one is.
        Backend.runUntil("the tasks", () -> Views.byText(root, "一起吃顿早餐") != null, 8000);
        assertNotNull(Views.byText(root, "互相推荐一首歌"));
        // The locked label is looked up through its resource, so the check follows the current
        // locale.
        assertNotNull(Views.byText(root, board.getString(R.string.text_cp_task_state_locked)));

        Views.click(root, R.id.tab_cp_notifications);
        Backend.runUntil("the notices", () -> Views.byText(root, "欢迎加入七日恋人，今天的任务已经开放") != null, 8000);
    }

    @Test
    public void theGroupChatsBannerShowsTheLatestNoticeAndOpensTheBoard() {
        SignedIn.as("13800000001", "abc123");
        // The chat is opened only after the chat client reports CONNECTED.
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        Application app = RuntimeEnvironment.getApplication();
        // Sets the application's process name to its package name, so the app's process reads as
        // its main process.
        app.getApplicationInfo().processName = app.getPackageName();
        // Builds the intent the app itself uses to open a conversation, with the group typed as
        // CP.
        Intent open = ChatNavigator.buildConversationIntent(app, "cpg1", ConversationType.GROUP, "", GroupType.CP);
        ConversationActivityV2 chat = Robolectric.buildActivity(ConversationActivityV2.class, open).setup().get();
        TextView banner = (TextView) chat.findViewById(R.id.txt_cp_banner);
        Backend.runUntil("the banner", () -> "欢迎加入七日恋人，今天的任务已经开放".equals(banner.getText().toString()), 10000);
        // The red dot is visible here because the board has not been opened yet.
        assertEquals("a notice not read yet", View.VISIBLE, chat.findViewById(R.id.img_red_point).getVisibility());

        // Clearing earlier started activities means the intent awaited below can only come from
        // the tap that follows.
        AppScreens.drainStarted();
        chat.getContainer().performClick();
        Intent board = AppScreens.awaitStarted(CpTaskBoardActivity.class, 5000);
        assertEquals("cpg1", board.getStringExtra("group_id"));
        assertEquals(1, board.getIntExtra("activity_id", 0));

        // The board is built from the exact intent the chat started, so it carries the same group
        // and activity ids that were just asserted.
        View boardRoot = Robolectric.buildActivity(CpTaskBoardActivity.class, board).setup().get().getWindow().getDecorView();
        Views.click(boardRoot, R.id.tab_cp_notifications);
        Backend.runUntil("the notices read", () -> Views.byText(boardRoot, "欢迎加入七日恋人，今天的任务已经开放") != null, 8000);
        // the chat is redrawn from the saved group, here on a rename
        ChatServiceLocator.getGroupRepository().updateGroupName("cpg1", "我们俩");
        assertNotNull("redrawn", Views.byText(chat.getWindow().getDecorView(), "我们俩"));
        // GONE, not just INVISIBLE, is expected once the notices have been read on the board.
        assertEquals("the notices read", View.GONE, chat.findViewById(R.id.img_red_point).getVisibility());
    }
}
