// Stand-in for the chat SDK's io.rong.imlib.model.UnknownMessage (see io.rong.imlib.RongIMClient).
package io.rong.imlib.model;

import android.os.Parcel;

/** The content of a message whose object name no registered type claims; keeps the raw bytes. */
@io.rong.imlib.MessageTag(value = "RC:UnknownMsg", flag = io.rong.imlib.MessageTag.NONE)
public class UnknownMessage extends MessageContent {
    private byte[] data;

    public UnknownMessage(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public UnknownMessage(Parcel in) {
        this(in.createByteArray());
    }

    @Override
    public byte[] encode() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    public static final Creator<UnknownMessage> CREATOR = new Creator<UnknownMessage>() {
        @Override
        public UnknownMessage createFromParcel(Parcel source) {
            return new UnknownMessage(source);
        }

        @Override
        public UnknownMessage[] newArray(int size) {
            return new UnknownMessage[size];
        }
    };
}
