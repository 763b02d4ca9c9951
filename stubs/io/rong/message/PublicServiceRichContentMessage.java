// Stand-in for the chat SDK's io.rong.message.PublicServiceRichContentMessage (see RongIMClient).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** One article pushed by a public account: the same fields as a rich content card. */
@MessageTag(value = "RC:PSImgTxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class PublicServiceRichContentMessage extends RichContentMessage {

    public PublicServiceRichContentMessage(byte[] data) {
        super(data);
    }

    public PublicServiceRichContentMessage(Parcel in) {
        super(in);
    }

    public static final Creator<PublicServiceRichContentMessage> CREATOR = new Creator<PublicServiceRichContentMessage>() {
        @Override
        public PublicServiceRichContentMessage createFromParcel(Parcel source) {
            return new PublicServiceRichContentMessage(source);
        }

        @Override
        public PublicServiceRichContentMessage[] newArray(int size) {
            return new PublicServiceRichContentMessage[size];
        }
    };
}
