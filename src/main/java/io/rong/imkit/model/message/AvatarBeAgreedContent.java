/*
 * A text message registered under its own tag with the NONE flag, so it is neither persisted nor
 * counted. All constructors delegate to TextMessage, so its content and encoding are the same as a
 * plain text message.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

@MessageTag(flag = MessageTag.NONE, value = "HPFilter:CenterAgreedCommand")
public class AvatarBeAgreedContent extends TextMessage {
    public AvatarBeAgreedContent(String content) {
        super(content);
    }

    public AvatarBeAgreedContent(byte[] data) {
        super(data);
    }

    public AvatarBeAgreedContent(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the subclass, so the message keeps its own type after unparceling.
     */
    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator() {

        @Override
        public AvatarBeAgreedContent createFromParcel(Parcel parcel) {
            return new AvatarBeAgreedContent(parcel);
        }

        @Override
        public AvatarBeAgreedContent[] newArray(int size) {
            return new AvatarBeAgreedContent[size];
        }
    };
}
