/*
 * Checks the chat connection that follows sign-in. Signing in connects the chat client as the
 * user's chat id, and a connectivity broadcast after the connection drops makes it connect again.
 * Each step polls the client's connection status with a time limit, and each test ends by checking
 * the connected user id.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Connection: signing in hands the user's chat token to ChatManager, which connects; when
 * the network comes back, the lost connection is made again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class ChatConnectionTest {
    /**
     * A fresh fake backend for each test; it gives the signed-in account its chat token and id.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void signingInConnectsToTheChatServiceAsTheUsersChatId() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // The connected id is the account's chat id from the backend, not the phone number used to
        // sign in.
        assertEquals("rg100002", RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void theNetworkComingBackReconnectsTheChat() {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // the connection lost with the network
        RongIMClient.getInstance().logout();
        // The status must reach DISCONNECTED before the broadcast; otherwise the reconnect wait
        // below could pass on the old connection.
        Backend.runUntil("chat disconnected", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.DISCONNECTED, 5000);

        // The same broadcast Android sends on a network change is what triggers the reconnect.
        RooGooApplication.getInstance2().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.runUntil("chat connected again", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);
        // The client came back as the same user, not merely connected.
        assertEquals("rg100002", RongIMClient.getInstance().getCurrentUserId());
    }
}
