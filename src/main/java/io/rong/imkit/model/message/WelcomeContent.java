/*
 * Text message registered under HPFilter:WelcomeMsg and flagged as persisted but not counted. It
 * reuses TextMessage's byte and parcel handling through its constructors.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

@MessageTag(value = "HPFilter:WelcomeMsg",flag = MessageTag.ISPERSISTED)
public class WelcomeContent extends TextMessage {

    /**
     * This CREATOR builds WelcomeContent instances, so unparceling keeps the subclass instead of
     * producing a plain TextMessage.
     */
    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
        @Override
        public WelcomeContent createFromParcel(Parcel source) {
            return new WelcomeContent(source);
        }

        @Override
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
