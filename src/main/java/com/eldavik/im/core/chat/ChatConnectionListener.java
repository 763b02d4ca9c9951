/*
 * Callback contract for reporting changes in the RongIMClient connection status.
 */
package com.eldavik.im.core.chat;

import io.rong.imlib.RongIMClient;

public interface ChatConnectionListener {
    void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status);
}
