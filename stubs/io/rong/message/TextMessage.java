// Stand-in for the chat SDK's io.rong.message.TextMessage (see io.rong.imlib.RongIMClient).
package io.rong.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

/** A text, with an optional extra, the sender's user info and whom it mentions. */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextMessage extends MessageContent {

    private String content;
    private String extra;

    protected TextMessage() {
    }

    public TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public TextMessage(byte[] data) {
        try {
            JSONObject obj = new JSONObject(new String(data, "UTF-8"));
            content = obj.optString("content", null);
            extra = obj.optString("extra", null);
            if (obj.has("user")) {
                setUserInfo(parseJsonToUserInfo(obj.getJSONObject("user")));
            }
            if (obj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(obj.getJSONObject("mentionedInfo")));
            }
        } catch (Exception e) {
            Log.e("TextMessage", "decode: " + e);
        }
    }

    public TextMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        String mentioned = ParcelUtils.readFromParcel(in);
        if (mentioned != null) {
            try {
                setMentionedInfo(parseJsonToMentionInfo(new JSONObject(mentioned)));
            } catch (Exception e) {
                Log.e("TextMessage", "mentionedInfo: " + e);
            }
        }
    }

    @Override
    public byte[] encode() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content == null ? "" : content);
            obj.putOpt("extra", extra);
            obj.putOpt("user", getJSONUserInfo());
            obj.putOpt("mentionedInfo", getJsonMentionInfo());
            return obj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.e("TextMessage", "encode: " + e);
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        JSONObject mentioned = getJsonMentionInfo();
        ParcelUtils.writeToParcel(dest, mentioned == null ? null : mentioned.toString());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
