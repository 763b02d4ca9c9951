/*
 * A persisted text message under its own tag that reuses TextMessage for all encoding, decoding
 * and parcelling; each constructor only forwards to the matching TextMessage one.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

/**
 * 等待对方上传头像的消息
 * 扩展 imLib
 */
@MessageTag(value = "HPFilter:CenterWaitAgreeNotice", flag = MessageTag.ISPERSISTED)
public class AvatarUnlockWaitAgreeContent extends TextMessage {

    public AvatarUnlockWaitAgreeContent(byte[] data) {
        super(data);
    }

    public AvatarUnlockWaitAgreeContent(String content) {
        super(content);
    }

    public AvatarUnlockWaitAgreeContent(Parcel in) {
        super(in);
    }

    /**
     * Declared as a TextMessage creator but builds this subclass, so unparcelling keeps the
     * tag-specific type.
     */
    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public AvatarUnlockWaitAgreeContent createFromParcel(Parcel source) {
            return new AvatarUnlockWaitAgreeContent(source);
        }

        @Override
        public AvatarUnlockWaitAgreeContent[] newArray(int size) {
            return new AvatarUnlockWaitAgreeContent[size];
        }
    };

}
