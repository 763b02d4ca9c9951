/*
 * Follows the owner's path from a group chat into its settings. The test waits for the chat
 * connection, opens the g1 chat, and waits until the repository knows g1. It then clicks the more
 * button and builds GroupSettingsActivity from the intent that click started. On the settings
 * screen it waits for the member cells, checks the group name and renames the group through a
 * dialog. Last, it checks that the transfer row starts TransferGroupOwnerActivity and that the
 * notice row starts a screen whose class name ends in NoticeActivity; neither screen is run.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.conversation.activity.ConversationActivityV2;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * Group management: the group chat's more button opens GroupSettingsActivity, which lists
 * the members from url_groups/list_members; the owner renames the group (url_groups/rename) and
 * opens the owner transfer and the notice editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class GroupSettingsTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theOwnerSeesTheMembersAndRenamesTheGroup() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();

        Intent open = ChatNavigator.buildConversationIntent(app, "g1", ConversationType.GROUP, "", GroupType.NORMAL);
        ConversationActivityV2 chat = Robolectric.buildActivity(ConversationActivityV2.class, open).setup().get();
        // The more button is clicked only once the repository holds g1.
        Backend.runUntil("the group known", () -> ChatServiceLocator.getGroupRepository().findGroup("g1") != null, 10000);

        chat.findViewById(R.id.imv_conversation_more).performClick();
        // A plain startActivity, not a start for a result, so the intent is read with
        // getNextStartedActivity and then built into a real activity by hand.
        Intent settingsIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        GroupSettingsActivity settings = Robolectric.buildActivity(GroupSettingsActivity.class, settingsIntent).setup().get();
        RecyclerView members = (RecyclerView) settings.findViewById(R.id.recycler_members);
        // At least three cells are needed; the exact count is not checked here.
        Backend.runUntil("the members", () -> members.getAdapter().getItemCount() >= 3, 10000);
        assertEquals("周末爬山群", ((TextView) settings.findViewById(R.id.group_name)).getText().toString());

        settings.findViewById(R.id.rl_group_name).performClick();
        Backend.runFor(100); // ButterKnife ignores a second click before the next frame
        // getLatestDialog gives the last dialog shown, so it must be read after the rename row's
        // click and before any other dialog opens.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("周末徒步群");
        rename.findViewById(R.id.txt_ok).performClick();
        // The rename request finishes later, so this polls the label until it shows the new name.
        Backend.runUntil("renamed", () -> "周末徒步群".equals(((TextView) settings.findViewById(R.id.group_name)).getText().toString()), 10000);

        settings.findViewById(R.id.ll_transfer).performClick();
        // Only the class of the started intent is checked; the transfer screen is never launched.
        // Reading the intent also takes it off the queue, so the notice check gets its own intent.
        assertEquals(TransferGroupOwnerActivity.class.getName(),
                shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The same pause as after the rename click, so the notice row's click is not dropped.
        Backend.runFor(100);
        settings.findViewById(R.id.rl_group_notice).performClick();
        Intent notice = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The class name is also the failure message, so a failed run shows which screen opened.
        // Only the NoticeActivity suffix is required.
        assertTrue(notice.getComponent().getClassName(), notice.getComponent().getClassName().endsWith("NoticeActivity"));
    }
}
