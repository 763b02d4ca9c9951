/*
 * Checks that a pending dating-activity message changes how the next text to the same chat goes
 * out. sendDatingActivityMessage sets up the activity "eating" for target rg100004; texts are then
 * sent through the chat message repository and read back with latest, which polls
 * getLatestMessages until it returns the requested number of messages. The first send must come
 * back as a DatingActivityNewMessageContent carrying the typed text and the activity key, and the
 * second as a plain TextMessage, so the pending invitation is used by exactly one send.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.rong.imkit.model.message.DatingActivityNewMessageContent;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The dating-activity message: once one is pending for a chat, the user's first text
 * there goes out as the dating-activity invitation carrying that text (DatingMsgSendInterceptor);
 * the next text goes as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class DatingMessageTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theFirstTextCarriesThePendingInvitation() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // The same target as the sends below; the invitation applies to this chat only.
        ChatServiceLocator.getDatingActivityMessengerApi().sendDatingActivityMessage("rg100004", "eating", "86");

        ChatServiceLocator.getChatMessageRepository().sendMessage(MessageFactory.createMessage(ConversationType.PRIVATE, "rg100004", TextMessage.obtain("周六一起吃饭？")));
        // latest(1) returns just the newest message, which must be the converted first text.
        List<Message> sent = latest(1);
        assertTrue(String.valueOf(sent.get(0).getContent()), sent.get(0).getContent() instanceof DatingActivityNewMessageContent);
        DatingActivityNewMessageContent invitation = (DatingActivityNewMessageContent) sent.get(0).getContent();
        assertEquals("周六一起吃饭？", invitation.getMsgText());
        assertEquals("eating", invitation.getActivityKey());

        ChatServiceLocator.getChatMessageRepository().sendMessage(MessageFactory.createMessage(ConversationType.PRIVATE, "rg100004", TextMessage.obtain("好呀")));
        // latest(1) alone could still return the invitation, so this waits for two messages with a
        // TextMessage as the newest.
        Backend.runUntil("the second text", () -> latest(2).size() == 2 && latest(2).get(0).getContent() instanceof TextMessage, 10000);
        assertEquals("好呀", ((TextMessage) latest(1).get(0).getContent()).getContent());
    }

    /** The newest messages of the chat with 苏苏, newest first, once there are that many. */
    private static List<Message> latest(int count) {
        // Java cannot create a generic array, so a raw List array is used and the unchecked
        // warning is suppressed.
        @SuppressWarnings("unchecked")
        List<Message>[] result = new List[1];
        // Every poll issues a fresh getLatestMessages call; result holds whatever the last
        // completed callback delivered, and onError leaves it unchanged, so errors just keep the
        // poll going until the timeout.
        Backend.runUntil("the messages", () -> {
            ChatServiceLocator.getChatMessageRepository().getLatestMessages(ConversationKey.privateOf("rg100004"), count, new Callback2<List<Message>>() {
                @Override
                public void onCompleted(List<Message> messages) {
                    result[0] = messages;
                }

                @Override
                public void onError(Throwable e) {
                }
            });
            // Requiring exactly count messages makes an answer from before the latest send fail
            // the check.
            return result[0] != null && result[0].size() == count;
        }, 10000);
        return result[0];
    }
}
