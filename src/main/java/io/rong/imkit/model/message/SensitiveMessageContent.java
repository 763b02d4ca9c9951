/*
 * Reuses TextMessage's text handling under its own tag, "Local:SensMsg", which is flagged to be
 * stored. The three constructors pass straight through to TextMessage. The class's own CREATOR
 * makes a Parcel rebuild this subclass rather than a plain TextMessage.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

@MessageTag(value = "Local:SensMsg", flag = MessageTag.ISPERSISTED)
public class SensitiveMessageContent extends TextMessage {

    public SensitiveMessageContent(Parcel in) {
        super(in);
    }

    public SensitiveMessageContent(byte[] data) {
        super(data);
    }

    public SensitiveMessageContent(String content) {
        super(content);
    }


    public static final Creator<SensitiveMessageContent> CREATOR = new Creator<SensitiveMessageContent>() {

        @Override
        public SensitiveMessageContent createFromParcel(Parcel source) {
            return new SensitiveMessageContent(source);
        }

        @Override
        public SensitiveMessageContent[] newArray(int size) {
            return new SensitiveMessageContent[size];
        }
    };
}
