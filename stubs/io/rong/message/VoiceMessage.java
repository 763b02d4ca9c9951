// Stand-in for the chat SDK's io.rong.message.VoiceMessage (see io.rong.imlib.RongIMClient).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/** A voice clip: the audio file and its length in seconds. */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VoiceMessage extends JsonContent {

    private Uri uri;
    private int duration;
    private String extra;

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    public VoiceMessage(byte[] data) {
        super(data);
    }

    public VoiceMessage(Parcel in) {
        super(in);
    }

    @Override
    void write(JSONObject obj) throws JSONException {
        // Sends only the audio's URI under uri. The SDK's RC:VcMsg JSON carries the audio data
        // itself, base64-encoded, under content.
        obj.putOpt("uri", uri == null ? null : uri.toString());
        obj.put("duration", duration);
        obj.putOpt("extra", extra);
    }

    @Override
    void read(JSONObject obj) {
        String value = optString(obj, "uri");
        uri = value == null ? null : Uri.parse(value);
        duration = obj.optInt("duration");
        extra = optString(obj, "extra");
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
