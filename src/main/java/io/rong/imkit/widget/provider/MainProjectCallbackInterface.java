package io.rong.imkit.widget.provider;

import io.rong.imlib.model.Message;

/**
 * Hooks the chat library calls back into the host app.
 */
public interface MainProjectCallbackInterface {

    /**
     * @return true or false (ignore currently processing message or not ... )
     */
    public boolean checkMessageIgnoreStatusCallback(int ignoreStatus);

    public void onMessageInsertSuccessCallback(Message messageStoredInDB);

    /**
     * @return true or false (highlight this message or not ...)
     */
    public boolean isHighlightRongCloudId(String rongCloudId);


    /**
     *
     * @return it will insert message into RongIM instead of sending this message.
     */
    public boolean insertMessageInsteadOfSendingMessageFlag();
}
