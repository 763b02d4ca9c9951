package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.card.ChatCardCallbacks;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.card.CardGuideActivity;
import com.eldavik.im.function.card.ShareCardActivity;
import com.eldavik.im.function.conversation.activity.ConversationActivityV2;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.CardAcceptContent;
import io.rong.imkit.model.message.CardInviteContent;
import io.rong.imlib.ChatStore;
import io.rong.imlib.ChatStoreProbe;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Truth cards: an invitation from the other user shows its answer buttons in the chat;
 * accepting tells the inviter a card is being picked (a status message the service doesn't keep)
 * and then opens the three cards (url_my_topic_cards),
 * and the picked card goes back as the acceptance; the bubble then shows the invitation accepted and
 * the acceptance bubble opens the card, whose share draws it as a picture; an acceptance that
 * fails leaves the invitation open. The card guide shows once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class TruthCardTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anInvitationIsAcceptedWithAPickedCard() {
        SignedIn.as("13800000001", "abc123");
        ConversationActivityV2 chat = ChatScreen.openPrivate("rg100003", "陈默");
        Application app = RuntimeEnvironment.getApplication();

        View list = invitationAccepted(chat);
        Dialog cards = ShadowDialog.getLatestDialog();

        cards.findViewById(R.id.select_card_2).performClick();
        Backend.runUntil("the acceptance", () -> sentTo("rg100003", CardAcceptContent.class) != null, 5000);
        CardAcceptContent accept = (CardAcceptContent) sentTo("rg100003", CardAcceptContent.class);
        assertEquals("c2", accept.getCardInfo().cardId);
        Backend.runUntil("the bubble accepted", () -> {
            TextView status = (TextView) Views.byId(list, R.id.txt_invite_status);
            return status != null && status.getText().toString().equals(app.getString(R.string.rg_card_status_accept_me));
        }, 5000);

        // the acceptance bubble opens the picked card
        ListView rows = (ListView) list;
        rows.setSelection(rows.getAdapter().getCount() - 1);
        Backend.runUntil("the acceptance listed", () -> Views.byId(list, R.id.ll_card_area) != null, 5000);
        Views.click(list, R.id.ll_card_area);
        ShareCardActivity card = Robolectric.buildActivity(ShareCardActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("如果可以去任何地方旅行，你想去哪里？", ((TextView) card.findViewById(R.id.txt_card_content)).getText().toString());
        card.findViewById(R.id.share_wechat).performClick(); // drawn as a picture; WeChat isn't there
        assertEquals(app.getString(R.string.share_wx_not_installed), ShadowToast.getTextOfLatestToast());

        // the guide (nothing in the chat starts it) is shown once and closes on a tap
        ChatCardCallbacks manager = ChatServiceLocator.getChatCardCallbacks();
        assertTrue(manager.shouldShowCardGuide());
        manager.startCardGuide(200, 600, chat);
        assertFalse(manager.shouldShowCardGuide());
        CardGuideActivity guide = Robolectric.buildActivity(CardGuideActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        guide.findViewById(R.id.rl_guide_bg).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anAcceptanceLostWithTheConnectionLeavesTheInvitationOpen() {
        SignedIn.as("13800000001", "abc123");
        ConversationActivityV2 chat = ChatScreen.openPrivate("rg100003", "陈默");
        View list = invitationAccepted(chat);

        // the connection is lost with the network before the card is picked: the acceptance fails
        RongIMClient.getInstance().logout();
        Backend.runUntil("chat disconnected", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.DISCONNECTED, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_card_2).performClick();
        Backend.runFor(500);
        assertNull(sentTo("rg100003", CardAcceptContent.class));

        // drawn again (as when scrolled back into view), the invitation still offers its answers
        ListView rows = (ListView) list;
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_response_area).getVisibility());
    }

    @Test
    public void aCardPickedAfterTheRowWasReusedAcceptsTheInvitationItWasPickedFor() {
        SignedIn.as("13800000001", "abc123");
        ConversationActivityV2 chat = ChatScreen.openPrivate("rg100003", "陈默");
        ListView rows = (ListView) invitationAccepted(chat);
        String first = ChatStoreProbe.messagesOf("rg100002", ConversationType.PRIVATE, "rg100003").get(0).getUId();

        // a second invitation comes while the cards show, and the first one's row is reused for it
        View row = Views.byId(rows, R.id.txt_ok);
        while (row.getTag() == null) row = (View) row.getParent();
        int listed = rows.getAdapter().getCount();
        CardInviteContent second = new CardInviteContent();
        second.setUserInfo(new UserInfo("rg100003", "陈默", null));
        ChatStore.getInstance().deliver("rg100003", ConversationType.PRIVATE, "rg100002", second);
        Backend.runUntil("the second invitation", () -> rows.getAdapter().getCount() > listed, 5000);
        UIMessage reused = (UIMessage) rows.getAdapter().getItem(listed);
        RongIM.getMessageTemplate(CardInviteContent.class).bindView(row, listed, reused.getContent(), reused);

        ShadowDialog.getLatestDialog().findViewById(R.id.select_card_2).performClick();
        Backend.runUntil("the acceptance", () -> sentTo("rg100003", CardAcceptContent.class) != null, 5000);
        assertEquals(first, ((CardAcceptContent) sentTo("rg100003", CardAcceptContent.class)).getInviteMsgUid());
    }

    /** 陈默 sends an invitation and the user taps its accept button: the card picker shows. Returns the message list. */
    private static View invitationAccepted(ConversationActivityV2 chat) {
        CardInviteContent invite = new CardInviteContent();
        invite.setUserInfo(new UserInfo("rg100003", "陈默", null));
        ChatStore.getInstance().deliver("rg100003", ConversationType.PRIVATE, "rg100002", invite);
        View list = chat.getMessageListFragment().getView();
        Backend.runUntil("the invitation's buttons", () -> Views.byId(list, R.id.txt_ok) != null, 5000);
        Views.click(list, R.id.txt_ok);
        Backend.runUntil("the cards", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.select_card_2).getVisibility() == View.VISIBLE, 10000);
        return list;
    }

    /** The latest message of that type in the other user's box at the chat service. */
    private static MessageContent sentTo(String userId, Class<? extends MessageContent> type) {
        MessageContent found = null;
        for (Message m : ChatStoreProbe.messagesOf(userId, ConversationType.PRIVATE, "rg100002")) {
            if (type.isInstance(m.getContent())) found = m.getContent();
        }
        return found;
    }
}
