/*
 * Contract for the chat connection: adding and removing listeners, connected and connecting
 * checks, the SDK's raw ConnectionStatus, and resetting the session.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

public interface ConnectionManager extends Component {

    void addListener(ChatConnectionListener listener);

    void removeListener(ChatConnectionListener listener);

    boolean isConnected();

    boolean isConnecting();

    /**
     * 离线重新登录
     */
    void resetSession();

    ConnectionStatus getConnectionStatus();
}
