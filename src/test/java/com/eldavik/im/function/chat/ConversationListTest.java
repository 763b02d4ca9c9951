/*
 * Drives the Conversations tab of MainActivity against the Backend rule's seeded users. Each test
 * signs in, waits for the chat client to report CONNECTED, injects messages with
 * ChatStore.deliver, then polls the tab's adapter through find until the expected item appears.
 * Backend.runUntil is the only synchronisation point: it polls a condition until it holds or its
 * timeout in milliseconds runs out, so assertions only follow a wait that has passed. The talkedTo
 * entry seeded in the store decides whether a sender's message becomes its own private chat item
 * or is gathered into the say-hi item.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.PrivateConversationItem2;
import com.eldavik.im.function.chat.conversation.SayHiItem;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.rong.imlib.ChatStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.TextMessage;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Conversations tab: a message from someone the user has written to is listed as a
 * chat with its unread count and shown as a row; one from a stranger goes into the say-hi entry; tapping the chat
 * opens it through the rong:// URI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class ConversationListTest {
    /**
     * Each test gets its own backend store, read through backend.store() both for seeding and for
     * checking sessions.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theConversationsTabListsChatsAndGathersGreetings() {
        // 林晓 has written to 苏苏 before; 周一航 is a stranger
        backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002").talkedTo.add("5c0e8a1e-0000-4000-8000-000000000004");
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // The first argument is the conversation target that find looks up later; the message
        // arrives before MainActivity is built, so the tab has to pick it up from existing
        // conversations rather than from a live event.
        ChatStore.getInstance().deliver("rg100004", ConversationType.PRIVATE, "rg100002", TextMessage.obtain("明天爬山吗"));

        // setup() takes the activity through create, start and resume before the tab switch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TabType.CONVERSATION_TAB);
        MainConversationListFragmentV2 tab = (MainConversationListFragmentV2) main.findFragment(MainActivity.TabType.CONVERSATION_TAB);
        // The item is loaded asynchronously after the tab switch, so find is polled instead of
        // asserted straight away.
        Backend.runUntil("the chat with 苏苏 listed", () -> find(tab, PrivateConversationItem2.class, "rg100004") != null, 10000);
        AbstractConversationItem chat = find(tab, PrivateConversationItem2.class, "rg100004");
        assertEquals("苏苏", chat.getTitle());
        // One delivered message gives an unread count of 1; the second delivery below must raise
        // it to 2 while the tab is shown.
        assertEquals(1, chat.getUnreadCount());
        // the list itself shows the row, and the empty view gives way to it
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recycler_view_conversation_list);
        // Adapter items can exist before the RecyclerView has laid out any row, so this waits on
        // the laid-out child count separately.
        Backend.runUntil("the row shown", () -> list.getChildCount() > 0, 5000);
        // A positive height shows the list actually takes space rather than being collapsed behind
        // the empty view.
        assertTrue(list.getHeight() > 0);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.empty_view).getVisibility());

        // a second message while the tab is shown, and a greeting from a stranger
        ChatStore.getInstance().deliver("rg100004", ConversationType.PRIVATE, "rg100002", TextMessage.obtain("早上八点出发"));
        // This sender has no talkedTo link to the signed-in user, so the message must not get its
        // own private item.
        ChatStore.getInstance().deliver("rg100005", ConversationType.PRIVATE, "rg100002", TextMessage.obtain("你好呀"));
        Backend.runUntil("two unread", () -> find(tab, PrivateConversationItem2.class, "rg100004").getUnreadCount() == 2, 10000);
        // A null targetId makes find match any SayHiItem, since the gathered item is not tied to
        // one conversation target.
        Backend.runUntil("the greeting gathered", () -> find(tab, SayHiItem.class, null) != null, 10000);
        assertEquals("有1个人和你打招呼", find(tab, SayHiItem.class, null).getTitle());
        // find returns null when no item matches, so this confirms the stranger got no private
        // row.
        assertEquals(null, find(tab, PrivateConversationItem2.class, "rg100005"));

        // Calling onConversationClicked directly skips the row view; the resulting activity start
        // is read from the activity's shadow.
        tab.onConversationClicked(find(tab, PrivateConversationItem2.class, "rg100004"));
        Intent open = shadowOf(main).getNextStartedActivity();
        // The scheme, the targetId query parameter and a path ending in /private together identify
        // which conversation the URI opens.
        assertEquals("rong", open.getData().getScheme());
        assertEquals("rg100004", open.getData().getQueryParameter("targetId"));
        assertTrue(open.getData().getPath().endsWith("/private"));
    }

    /**
     * History stored during one session must still be listed after a forced sign-out and a second
     * sign-in.
     */
    @Test
    public void anEarlierChatIsListedAfterSigningInAgain() {
        backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002").talkedTo.add("5c0e8a1e-0000-4000-8000-000000000004");
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // Delivered while the first session is live; nothing is delivered after the second
        // sign-in, so the item waited for below can only come from this message.
        ChatStore.getInstance().deliver("rg100004", ConversationType.PRIVATE, "rg100002", TextMessage.obtain("明天爬山吗"));
        // kicked by another device, then signed in again
        ((RongIMClient.ConnectionStatusListener) ChatManager.getInstance().getConnectionManager())
                .onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // the app does not wait for the server's logout; the new sign-in comes after it, as on a phone
        Backend.runUntil("signed out", () -> !UserManager.getInstance().isLoggedIn()
                && backend.store().session(SecurityManager.getInstance().getToken()).userId == null, 5000);
        // The same credentials sign in again, so the same user and conversation target apply to
        // the lookup below.
        SignedIn.as("13800000001", "abc123");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TabType.CONVERSATION_TAB);
        MainConversationListFragmentV2 tab = (MainConversationListFragmentV2) main.findFragment(MainActivity.TabType.CONVERSATION_TAB);
        Backend.runUntil("the earlier chat with 苏苏 listed", () -> find(tab, PrivateConversationItem2.class, "rg100004") != null, 10000);
    }

    /**
     * Returns the first adapter item that is an instance of type and whose conversation target
     * equals targetId, or null if none matches; a null targetId matches any item of that type.
     */
    static AbstractConversationItem find(MainConversationListFragmentV2 tab, Class<?> type, String targetId) {
        List<AbstractConversationItem> items = tab.getConversationAdapter().getItems();
        for (AbstractConversationItem item : items) {
            // The getConversation() null check runs only when a targetId is given, so items
            // without a conversation are skipped instead of throwing.
            if (type.isInstance(item) && (targetId == null
                    || (item.getConversation() != null && targetId.equals(item.getConversation().getTargetId())))) {
                return item;
            }
        }
        // Returning null rather than throwing lets callers use the result directly as a runUntil
        // condition.
        return null;
    }
}
