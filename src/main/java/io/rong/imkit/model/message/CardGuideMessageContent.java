/*
 * A persisted, counted card guide notice built on TextMessage, with its own tag and its own
 * CREATOR so that unparcelled instances keep this type. Parcelling is delegated unchanged to
 * TextMessage, and the content-taking constructors forward to the matching TextMessage ones.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

/**
 * 卡片引导消息
 * 扩展 imLib
 */
@MessageTag(value = "HPFilter:CardGuide", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CardGuideMessageContent extends TextMessage {

    /**
     * Makes Parcelable lookup through this class return a CardGuideMessageContent rather than a
     * plain TextMessage.
     */
    public static final Parcelable.Creator<CardGuideMessageContent> CREATOR = new Parcelable.Creator<CardGuideMessageContent>() {
        @Override
        public CardGuideMessageContent createFromParcel(Parcel source) {
            return new CardGuideMessageContent(source);
        }

        @Override
        public CardGuideMessageContent[] newArray(int size) {
            return new CardGuideMessageContent[size];
        }
    };

    public CardGuideMessageContent() {
        // Do nothing
    }

    public CardGuideMessageContent(byte[] encodeParam) {
        super(encodeParam);
    }

    public CardGuideMessageContent(Parcel source) {
        super(source);
    }

    public CardGuideMessageContent(String content) {
        super(content);
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
