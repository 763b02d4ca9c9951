// Stand-in for the chat SDK's io.rong.message.HandshakeMessage (see io.rong.imlib.RongIMClient).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** The opening of a customer-service conversation; carries nothing and is neither kept nor counted. */
@MessageTag(value = "RC:HsMsg", flag = MessageTag.NONE)
public class HandshakeMessage extends JsonContent {

    public HandshakeMessage() {
    }

    public HandshakeMessage(byte[] data) {
        super(data);
    }

    public HandshakeMessage(Parcel in) {
        super(in);
    }

    @Override
    void write(JSONObject obj) {
    }

    @Override
    void read(JSONObject obj) {
    }

    public static final Creator<HandshakeMessage> CREATOR = new Creator<HandshakeMessage>() {
        @Override
        public HandshakeMessage createFromParcel(Parcel source) {
            return new HandshakeMessage(source);
        }

        @Override
        public HandshakeMessage[] newArray(int size) {
            return new HandshakeMessage[size];
        }
    };
}
