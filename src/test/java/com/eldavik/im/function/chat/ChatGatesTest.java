/*
 * Drives the send and receive gates of the chat against the fake backend and the in-memory chat
 * store. Messages go out through the message repository and arrive through ChatStore.deliver, and
 * the results are read from each side's box with ChatStoreProbe. The gates' reports are counted in
 * the backend store. The order matters, because the report counts are cumulative: 1 after the
 * outgoing word, 2 after the incoming one. The freeze comes last, since every later send stays on
 * the phone.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.PunishManager;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.google.gson.JsonObject;

import backend.ChatRoutes;

import io.rong.imkit.model.message.PunishMessage;
import io.rong.imlib.ChatStore;
import io.rong.imlib.ChatStoreProbe;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The gates of the send and receive chains: a sensitive word of level 0 keeps the message
 * on the phone and reports it; an incoming one of level 1 is swallowed, reported and replaced by a
 * notice; a punishment message from the service fetches the punishment, freezes the chat (sending
 * then stays local) and opens the punishment screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class ChatGatesTest {
    /**
     * A fresh fake backend for each test; it records reports and answers the punishment lookup.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void sensitiveWordsAndAChatFreezeStopMessages() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);

        // outgoing: "加微信" is of level 0
        send("rg100006", "我们加微信聊吧");
        // One report of kind "key_word" after the first send; the counter sees every report the
        // backend holds.
        Backend.runUntil("the key word reported", () -> reports("key_word") == 1, 10000);
        assertTrue("with the chat around it", String.valueOf(keyWordReport().get("talk_content")).contains("我们加微信聊吧"));
        // The message stays in the sender's box, since the gate keeps it on the phone.
        assertTrue(texts("rg100002", "rg100006").contains("我们加微信聊吧"));
        // It never reached the recipient's box.
        assertFalse(texts("rg100006", "rg100002").contains("我们加微信聊吧"));
        send("rg100006", "周末一起吃饭");
        // A message without a sensitive word still goes through, so the gate only stopped the
        // first one.
        Backend.runUntil("a clean message delivered", () -> texts("rg100006", "rg100002").contains("周末一起吃饭"), 10000);

        // incoming: "转账" is of level 1
        ChatStore.getInstance().deliver("rg100006", ConversationType.PRIVATE, "rg100002", from006(TextMessage.obtain("先转账给我")));
        // The count rises to 2, one report for each gated message so far.
        Backend.runUntil("the incoming word reported", () -> reports("key_word") == 2, 10000);
        // The swallowed message is replaced in the recipient's box by a local notice, seen by its
        // object name, which texts() would skip because it is not a TextMessage.
        Backend.runUntil("the notice in its place", () -> objectNames("rg100002", "rg100006").contains("Local:SensMsg"), 10000);

        // a chat freeze comes as a punishment message from the service
        JsonObject flags = new JsonObject();
        flags.addProperty("ban_chat", true);
        flags.addProperty("ban_chat_hours", "24");
        // The backend's punishment entry is set before the message arrives, because the message
        // only sets off a fetch of it, and the freeze is read from what that fetch returns.
        ChatRoutes.punishments(backend.store()).put("5c0e8a1e-0000-4000-8000-000000000002", flags);
        ChatStore.getInstance().deliver("RuGuSystem", ConversationType.SYSTEM, "rg100002", new PunishMessage("{\"ban_chat\":true}".getBytes()));
        // The state is read from PunishManager, which the fetch updates.
        Backend.runUntil("frozen", () -> PunishManager.getInstance().getState() == PunishManager.PunishState.Frozen, 10000);
        Application app = RuntimeEnvironment.getApplication();
        // The next started activity is the punishment screen, opened with the frozen flag set.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals("com.eldavik.im.function.me.activity.PunishActivity", screen.getComponent().getClassName());
        assertTrue(screen.getBooleanExtra("frozen", false));

        send("rg100006", "还在吗");
        // While frozen, a sent message still lands in the sender's own box.
        Backend.runUntil("kept on the phone", () -> texts("rg100002", "rg100006").contains("还在吗"), 10000);
        // Absence cannot be waited for, so the test lets 500 ms pass before checking that the
        // message never reached the recipient.
        Backend.runFor(500);
        assertFalse(texts("rg100006", "rg100002").contains("还在吗"));
    }

    /** The sending app stamps its user on the content. */
    private static TextMessage from006(TextMessage text) {
        // Returns the same message object it was given, now carrying the sender's details.
        text.setUserInfo(new UserInfo("5c0e8a1e-0000-4000-8000-000000000006", "阿宁", null));
        return text;
    }

    /**
     * Goes through the chat repository as the app does, so the message passes the send chain's
     * gates rather than going straight into the store.
     */
    private static void send(String to, String text) {
        ChatServiceLocator.getChatMessageRepository().sendMessage(
                MessageFactory.createMessageFromChat(ConversationKey.privateOf(to), TextMessage.obtain(text)));
    }

    /**
     * Counts the backend's reports whose "kind" equals the given one; 0 when there are none.
     */
    private int reports(String kind) {
        int n = 0;
        for (Map<String, Object> report : backend.store().reports) {
            if (kind.equals(report.get("kind"))) n++;
        }
        return n;
    }

    /**
     * The first "key_word" report held by the backend, or null if there is none.
     */
    private Map<String, Object> keyWordReport() {
        for (Map<String, Object> report : backend.store().reports) {
            if ("key_word".equals(report.get("kind"))) return report;
        }
        return null;
    }

    /**
     * Text contents in the box of the first user for the private chat with the second; messages
     * that are not TextMessage are left out.
     */
    static List<String> texts(String box, String with) {
        List<String> out = new ArrayList<>();
        for (Message m : ChatStoreProbe.messagesOf(box, ConversationType.PRIVATE, with)) {
            if (m.getContent() instanceof TextMessage) out.add(((TextMessage) m.getContent()).getContent());
        }
        return out;
    }

    /**
     * The object names of every message in that chat, whatever its content type; this is how the
     * notice, which is not a text, is seen.
     */
    static List<String> objectNames(String box, String with) {
        List<String> out = new ArrayList<>();
        for (Message m : ChatStoreProbe.messagesOf(box, ConversationType.PRIVATE, with)) {
            out.add(m.getObjectName());
        }
        return out;
    }
}
