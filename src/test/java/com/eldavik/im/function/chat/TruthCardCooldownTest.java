/*
 * Checks the status that checkCoolDown reports for truth-card invitations. The test sends a
 * CardInviteContent to rg100003 through the chat message repository and waits for the completion
 * callback. It then expects 1 for rg100003 and 0 for rg100004, which was never invited. Next it
 * delivers a refusal from rg100003 that names the invitation by UId, and polls until that user's
 * status becomes 2.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.rong.imkit.model.message.CardInviteContent;
import io.rong.imkit.model.message.CardOperationContent;
import io.rong.imlib.ChatStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The truth-card cooldown: a sent invitation holds the next one to the same user back
 * (1), and so does that user's refusal of it (2); other users are not held back (0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class TruthCardCooldownTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aSentOrRefusedInvitationHoldsTheNextOneBack() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // A one-slot array, so the anonymous callback can store the sent message.
        final Message[] sent = new Message[1];
        ChatServiceLocator.getChatMessageRepository().sendMessage(
                Message.obtain("rg100003", ConversationType.PRIVATE, new CardInviteContent()), new Callback2<Message>() {
                    @Override
                    public void onCompleted(Message message) {
                        sent[0] = message;
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
        Backend.runUntil("the invitation sent", () -> sent[0] != null, 5000);
        assertEquals(1, coolDown("rg100003"));
        assertEquals(0, coolDown("rg100004"));

        CardOperationContent refusal = new CardOperationContent();
        // The UId is the one the sent message carries, so it is read from the completed message,
        // not from the one built for sending.
        refusal.setMessageId(sent[0].getUId());
        refusal.setType(CardOperationContent.OPERATION_REFUSE);
        // The refusal comes from rg100003 into the private chat of the signed-in user, rg100002.
        ChatStore.getInstance().deliver("rg100003", ConversationType.PRIVATE, "rg100002", refusal);
        // The refusal is handled some time after delivery, so the status is polled until it
        // becomes 2.
        Backend.runUntil("the refusal", () -> coolDown("rg100003") == 2, 5000);
    }

    private static int coolDown(String receiver) {
        // Starts at -1 and stays there if the callback has not run by the return. The values 0, 1
        // and 2 that the test expects therefore rely on the status arriving inside checkCoolDown.
        final int[] result = {-1};
        ChatServiceLocator.getChatCardCallbacks().checkCoolDown(receiver, status -> result[0] = status);
        return result[0];
    }
}
