/*
 * A text message registered under its own persisted tag, so it can be told apart from plain text.
 * Its constructors and parcel creator all defer to TextMessage, so content, encoding and parceling
 * work as they do there.
 */
package io.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

@MessageTag(value = "HPFilter:WelcomeMsg", flag = MessageTag.ISPERSISTED)
public class WelcomeContent extends TextMessage {
    public  static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator() {
        public WelcomeContent createFromParcel(Parcel source) {
            return new WelcomeContent(source);
        }

        public WelcomeContent[] newArray(int size) {
            return new WelcomeContent[size];
        }
    };

    public WelcomeContent(String content) {
        super(content);
    }

    public WelcomeContent(byte[] data) {
        super(data);
    }

    public WelcomeContent(Parcel in) {
        super(in);
    }
}
