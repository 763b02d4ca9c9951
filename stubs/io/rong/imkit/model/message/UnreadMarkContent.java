// Part of the chat UI kit stand-in: the "unread below" divider of the message list.
package io.rong.imkit.model.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The divider the message list puts above the first message that was unread when the conversation
 * was opened. It lives only in the list: never sent, stored or counted.
 */
@MessageTag(value = "Local:UnreadMark", flag = MessageTag.NONE)
public class UnreadMarkContent extends MessageContent {

    public UnreadMarkContent() {
    }

    public UnreadMarkContent(byte[] data) {
    }

    public UnreadMarkContent(Parcel in) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<UnreadMarkContent> CREATOR = new Creator<UnreadMarkContent>() {
        @Override
        public UnreadMarkContent createFromParcel(Parcel source) {
            return new UnreadMarkContent(source);
        }

        @Override
        public UnreadMarkContent[] newArray(int size) {
            return new UnreadMarkContent[size];
        }
    };
}
