// Stand-in for the chat SDK's io.rong.imlib.IRongCallback (see RongIMClient).
package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Callbacks of the message operations that report more than one step. */
public interface IRongCallback {

    /** Told when a sent message is stored locally, then when the server took it or refused it. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
