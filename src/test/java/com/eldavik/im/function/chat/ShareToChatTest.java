/*
 * Shares a loaded page into a picked group chat, and shows a share message that has no link inside
 * a private chat. The first test opens WebViewActivity on a backend page and reports the load as
 * finished. It then opens the share sheet and checks that its in-app target starts
 * ShareToChatActivity. It builds the picker, clicks the first conversation, waits for the picker
 * to finish, and then checks the URL that the g1 group received. The second test delivers a share
 * message into an open private chat and waits for its title to appear in the message list.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.conversation.activity.ConversationActivityV2;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import io.rong.imkit.model.message.ShareMessageContent;
import io.rong.imlib.ChatStore;
import io.rong.imlib.ChatStoreProbe;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing: a loaded page's share sheet holds the target panel; its in-app target opens
 * the chat picker (ShareToChatActivity), and the picked conversation (a group chat) gets the page
 * as a share message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class ShareToChatTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aPageIsSharedIntoAPickedChat() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // Gives g1 a conversation for the picker to list at position 0.
        ChatStore.getInstance().deliver("rg100003", ConversationType.GROUP, "g1", TextMessage.obtain("周末去哪儿"));
        Application app = RuntimeEnvironment.getApplication();

        // The page comes from the Backend rule's server, and the same string is compared with the
        // shared URL at the end.
        String url = backend.url() + "/h5/terms_of_use";
        Intent open = new Intent(app, WebViewActivity.class).putExtra("content_url", url).putExtra("h5_as_mini_app", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        // The WebView is added at runtime as the first child of the container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview_container)).getChildAt(0);
        // Robolectric does not load pages, so the chrome client is told that progress reached 100,
        // as a finished load would report. The run that follows gives any follow-up work time to
        // settle.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        Backend.runFor(1000);

        page.findViewById(R.id.toolbar_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_roogoo).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        // Started with startActivity, so it is read from the page's queue and then built by hand.
        assertEquals(ShareToChatActivity.class.getName(), share.getComponent().getClassName());

        ShareToChatActivity picker = Robolectric.buildActivity(ShareToChatActivity.class, share).setup().get();
        RecyclerView chats = (RecyclerView) picker.findViewById(R.id.recycler_view_conversation_list);
        Backend.runUntil("the chats", () -> chats.getAdapter().getItemCount() > 0, 5000);
        // A measure spec of 0 is UNSPECIFIED with size 0. The layout to 1080x1920 then binds the
        // first rows, so position 0 has a view holder.
        chats.measure(0, 0);
        chats.layout(0, 0, 1080, 1920);
        chats.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker finishes once the picked chat has the share.
        Backend.runUntil("shared", picker::isFinishing, 5000);

        ShareMessageContent shared = null;
        // Keeps the last ShareMessageContent in rg100003's box of g1. Earlier messages, such as
        // the text delivered above, are passed over.
        for (Message m : ChatStoreProbe.messagesOf("rg100003", ConversationType.GROUP, "g1")) {
            if (m.getContent() instanceof ShareMessageContent) shared = (ShareMessageContent) m.getContent();
        }
        // The URL must come through unchanged from the page that was opened.
        assertEquals(url, shared.getUrl());
    }

    @Test
    public void aShareWithoutALinkIsListedInTheChat() {
        SignedIn.as("13800000001", "abc123");
        ConversationActivityV2 chat = ChatScreen.openPrivate("rg100003", "陈默");
        // Delivered after the chat is open, so the list must show a message that arrives while it
        // is on screen.
        ChatStore.getInstance().deliver("rg100003", ConversationType.PRIVATE, "rg100002",
                new ShareMessageContent("城市骑行路线", null, "roogoo", ""));
        View list = chat.getMessageListFragment().getView();
        // Polls until a view in the message list shows the share's title.
        Backend.runUntil("the share listed", () -> Views.byText(list, "城市骑行路线") != null, 5000);
    }
}
