/*
 * Gives callers the Rong client's connection state and relays each change to the registered
 * listeners. Queries read the client's live status on every call and fall back to false or
 * DISCONNECTED when there is no client. Changes arrive through onChanged, which handles a kick
 * first and then posts one UI-thread task that notifies a copy of the listener set.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.component.security.user.UserManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.util.HashSet;
import java.util.Set;

/**
 * Bridges the Rong client's connection callbacks to the app's own listeners. An instance receives
 * callbacks only after init() registers it with the client.
 */
class ConnectionManagerImpl implements ConnectionManager, ConnectionStatusListener {

    /**
     * A HashSet, so adding the same listener twice keeps one copy, and that listener is notified
     * once per change.
     */
    private Set<ChatConnectionListener> listeners = new HashSet<>();

    ConnectionManagerImpl() {
    }

    void init() {
        // Until this runs, onChanged is never called and registered listeners hear nothing.
        RongIMClient.setConnectionStatusListener(this);
    }

    @Override
    public void addListener(ChatConnectionListener listener) {
        // Null listeners are dropped here, so the dispatch loop can call every entry without a
        // check.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ChatConnectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isConnected() {
        // Both checks read the live status on each call; nothing is cached here.
        return RongIMClient.getInstance() != null &&
               RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED;
    }

    @Override
    public boolean isConnecting() {
        return RongIMClient.getInstance() != null &&
               RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTING;
    }

    @Override
    public void resetSession() {
        // Reconnects through ChatManager. This class adds no notification of its own for it.
        ChatManager.getInstance().connectRongCloud();
    }

    @Override
    public ConnectionStatus getConnectionStatus() {
        final RongIMClient client = RongIMClient.getInstance();
        // Falls back to DISCONNECTED when there is no client or no status yet, so callers never
        // get null.
        return client != null && client.getCurrentConnectionStatus() != null ?
               client.getCurrentConnectionStatus() :
               ConnectionStatus.DISCONNECTED;
    }

    @Override
    public void onChanged(final ConnectionStatus status) {

        Logger.info("ConnectionManager", "Rong " + status + ", " + getConnectionStatus());
        // The logout on a kick runs synchronously on the callback's thread, before listeners are
        // notified.
        switch (status) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                // 其他设备登录,强制当前设备退出登录
                Logger.info("ConnectionManager", "Rong KICKED_OFFLINE_BY_OTHER_CLIENT");
                UserManager.getInstance().logout();
                break;
            default:
                break;
        }

        // Listeners are always called on the UI thread, and only after the switch above has
        // finished.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy, so a listener that adds or removes listeners during its
                // callback doesn't break the loop. Listeners added after the copy is taken wait
                // for the next change.
                for (ChatConnectionListener listener : new HashSet<>(listeners)) {
                    listener.onConnectionStatusChanged(status);
                }
            }
        });
    }
}
