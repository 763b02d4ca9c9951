/*
 * Opens a private chat screen the way the chat kit does, for the chat tests to share. It waits
 * until the chat client is connected, lets the kit start the conversation, and builds the started
 * activity from its intent. It then lets the screen load for a fixed second before returning it.
 */
package com.eldavik.im.function.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.eldavik.im.function.conversation.activity.ConversationActivityV2;
import com.eldavik.im.testing.Backend;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat tests' way in: a signed-in user's chat connected, then a 1:1 chat opened as the kit opens it. */
final class ChatScreen {

    /**
     * Holds only static helpers and is never built.
     */
    private ChatScreen() {
    }

    static ConversationActivityV2 openPrivate(String targetId, String title) {
        // Waits up to 10000 ms for the chat client to connect; the conversation screen needs the
        // connection.
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        Application app = RuntimeEnvironment.getApplication();
        // Android fills the process name with the package name; Robolectric leaves it null.
        app.getApplicationInfo().processName = app.getPackageName();
        // The kit only starts an intent; the activity is built from it on the next line.
        RongIM.getInstance().startConversation(app, ConversationType.PRIVATE, targetId, title);
        ConversationActivityV2 chat = Robolectric.buildActivity(ConversationActivityV2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // A fixed 1000 ms lets the screen load its messages before the caller starts acting on it.
        Backend.runFor(1000);
        return chat;
    }
}
