// Stand-in for the chat UI kit's io.rong.imkit.model.UIMessage (the kit is not served).
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/** A message as a row of the message list shows it: the message, plus the text prepared for it. */
public class UIMessage extends Message {

    private Message message;
    private SpannableStringBuilder textMessageContent;

    public static UIMessage obtain(Message message) {
        UIMessage ui = new UIMessage();
        ui.message = message;
        ui.setConversationType(message.getConversationType());
        ui.setTargetId(message.getTargetId());
        ui.setMessageId(message.getMessageId());
        ui.setMessageDirection(message.getMessageDirection());
        ui.setSenderUserId(message.getSenderUserId());
        ui.setReceivedStatus(message.getReceivedStatus());
        ui.setSentStatus(message.getSentStatus());
        ui.setReceivedTime(message.getReceivedTime());
        ui.setSentTime(message.getSentTime());
        ui.setObjectName(message.getObjectName());
        ui.setContent(message.getContent());
        ui.setExtra(message.getExtra());
        ui.setUId(message.getUId());
        return ui;
    }

    /** The message this row was made from. */
    public Message getMessage() {
        return message;
    }

    /** The sender's info the content carries, or null. */
    public UserInfo getUserInfo() {
        return getContent() == null ? null : getContent().getUserInfo();
    }

    @Override
    public void setUId(String uId) {
        super.setUId(uId);
        if (message != null) {
            message.setUId(uId);
        }
    }

    @Override
    public void setSentStatus(SentStatus sentStatus) {
        super.setSentStatus(sentStatus);
        if (message != null) {
            message.setSentStatus(sentStatus);
        }
    }

    public SpannableStringBuilder getTextMessageContent() {
        return textMessageContent;
    }

    public void setTextMessageContent(SpannableStringBuilder textMessageContent) {
        this.textMessageContent = textMessageContent;
    }
}
