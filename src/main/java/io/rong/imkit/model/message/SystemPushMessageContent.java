/*
 * Carries a system push record made of a key, a timestamp and a JSON body kept as text; its tag
 * stores it without counting it as unread. The byte-array constructor and encode convert to and
 * from a flat JSON object whose "body" is a nested object. The Parcel constructor and
 * writeToParcel move the same three values in the order key, body, time.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * 消息会保存，但不计入未读
  */
@MessageTag(value = "RuGu:PushMsg", flag = MessageTag.ISPERSISTED)
public class SystemPushMessageContent extends MessageContent {
    private String body;
    private String key;
    private long time;

    public SystemPushMessageContent() {

    }

    public SystemPushMessageContent(Parcel in) {
        key = in.readString();
        body = in.readString();
        time = in.readLong();
    }

    public SystemPushMessageContent(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing "key" gives "" and a missing "time" gives 0, because optString and optLong
            // fall back to those values.
            key = jsonObject.optString("key");
            time = jsonObject.optLong("time");
            if (jsonObject.has("body")) {
                // A "body" object is stored as its JSON text. Otherwise body becomes "".
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                body = bodyObject != null ? bodyObject.toString() : "";
            } else {
                body = "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getTime() {
        return time;
    }

    public String getBody() {
        return body;
    }

    public String getKey() {
        return key;
    }

    /**
     * body is parsed back into an object. When body is "", that parse throws and the exception is
     * printed, so the output keeps only the key and time already put, e.g. {"key":"k","time":5}.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("time", time);
            jsonObject.put("body", new JSONObject(body != null ? body : ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: key, body, time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, key);
        ParcelUtils.writeToParcel(dest, body);
        ParcelUtils.writeToParcel(dest, time);
    }

    public static final Creator<SystemPushMessageContent> CREATOR = new Creator<SystemPushMessageContent>() {

        @Override
        public SystemPushMessageContent createFromParcel(Parcel source) {
            return new SystemPushMessageContent(source);
        }

        @Override
        public SystemPushMessageContent[] newArray(int size) {
            return new SystemPushMessageContent[size];
        }
    };
}
