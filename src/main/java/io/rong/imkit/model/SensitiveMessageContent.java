/*
 * A text message kept locally under the tag Local:SensMsg and marked persisted. Every constructor
 * defers to TextMessage, so encoding, decoding and the parcel layout are TextMessage's own, under
 * a different tag.
 */
package io.rong.imkit.model;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

@MessageTag(value = "Local:SensMsg", flag = MessageTag.ISPERSISTED)
public class SensitiveMessageContent extends TextMessage {

    public SensitiveMessageContent(byte[] data) {
        super(data);
    }

    /**
     * 构造函数。
     *
     * @param content 文字聊天内容。
     */
    public SensitiveMessageContent(String content) {
        super(content);
    }

    public SensitiveMessageContent(Parcel in) {
        super(in);
    }

    /**
     * Lets parcels rebuild this subclass rather than a plain TextMessage, so the tag survives the
     * trip.
     */
    public static final Creator<SensitiveMessageContent> CREATOR = new Creator() {

        public SensitiveMessageContent createFromParcel(Parcel source) {
            return new SensitiveMessageContent(source);
        }

        @Override
        public SensitiveMessageContent[] newArray(int size) {
            return new SensitiveMessageContent[size];
        }
    };
}
