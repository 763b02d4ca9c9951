/*
 * Checks the guide shown in an after-work event group chat. Once the chat service is connected,
 * the conversation screen opened with the after-work group type shows the guide dialog; tapping it
 * dismisses it. The activity icon then starts the event's dashboard with its id. A second opening
 * of the same chat shows no new dialog, proven by the latest dialog staying the same object.
 */
package com.eldavik.im.function.afterwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The after-work group chat guide: a member opening the event's group chat sees the
 * guide on the activity icon once; after tapping it away it does not come back. The icon opens the
 * event's dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class AfterworkGroupChatGuideTest {
    /**
     * A fresh fake backend for each test; it signs in, connects the chat and answers the group's
     * details.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theGuideShowsOnceInTheEventGroupChat() {
        SignedIn.as("13800000001", "abc123");
        // The conversation screen needs a connected chat client, so it is only built after the
        // status reaches CONNECTED.
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the process name null, while Android fills it with the package name;
        // it is set the same way ChatScreen does.
        app.getApplicationInfo().processName = app.getPackageName();

        // The group type marks the conversation as an after-work group chat, which is what brings
        // the guide and the activity icon.
        Intent open = ChatNavigator.buildConversationIntent(app, "awg1", ConversationType.GROUP, "", GroupType.AC_AFTERWORK);
        ConversationActivityV2 chat = Robolectric.buildActivity(ConversationActivityV2.class, open).setup().get();
        // Both conditions: the latest dialog must be a guide and must be showing, since an earlier
        // dialog may still be the latest one.
        Backend.runUntil("the guide", () -> ShadowDialog.getLatestDialog() instanceof AfterworkGroupChatGuider
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog guide = ShadowDialog.getLatestDialog();
        ((View) guide.findViewById(R.id.img_guide).getParent()).performClick();
        assertFalse(guide.isShowing());

        // the activity icon it pointed at opens the event's dashboard
        AppScreens.drainStarted();
        chat.getImageView().performClick();
        assertEquals("aw1", AppScreens.awaitStarted(AfterworkDashboardActivity.class, 5000)
                .getStringExtra(AfterworkDashboardActivity.afterWorkIdExtra));

        // Opening the same chat a second time; after 500 ms the latest dialog must still be the
        // first guide, so no new guide was created.
        Robolectric.buildActivity(ConversationActivityV2.class, open).setup();
        Backend.runFor(500);
        assertSame(guide, ShadowDialog.getLatestDialog());
    }
}
