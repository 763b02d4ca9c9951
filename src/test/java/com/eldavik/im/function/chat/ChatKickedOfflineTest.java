/*
 * Checks the kicked-offline path of the chat connection. After the chat connects, the connection
 * manager, used as the client's status listener, is told that another device took the account. It
 * must then sign the user out and leave the client no longer connected. Both results are polled,
 * each with a 5000 ms limit.
 */
package com.eldavik.im.function.chat;

import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Connection: a kick by another device signs the user out and drops the connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class ChatKickedOfflineTest {
    /**
     * A fresh fake backend for each test; it provides the account and its chat token.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void beingKickedOfflineByAnotherDeviceSignsTheUserOut() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // what the chat service reports when the account connects elsewhere
        RongIMClient.ConnectionStatusListener listener =
                (RongIMClient.ConnectionStatusListener) ChatManager.getInstance().getConnectionManager();
        // The status is handed straight to the listener, the same call the chat client makes when
        // it reports a change.
        listener.onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Sign-out is checked on UserManager, separately from the connection state.
        Backend.runUntil("signed out", () -> !UserManager.getInstance().isLoggedIn(), 5000);
        // The wait only asks for any state other than CONNECTED, not for one status in particular.
        Backend.runUntil("chat disconnected", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() != ConnectionStatus.CONNECTED, 5000);
    }
}
