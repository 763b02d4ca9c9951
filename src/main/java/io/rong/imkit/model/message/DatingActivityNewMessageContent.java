/*
 * Holds an activity message with a match-rate string, an activity key, optional text and the
 * sender's UserInfo. encode writes these as flat UTF-8 JSON and the byte[] constructor reads them
 * back through the same keys. writeToParcel writes three strings and then the user info, and the
 * Parcel constructor reads them in that order.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.ISCOUNTED, value = "HPFilter:ActivityMsg")
public class DatingActivityNewMessageContent extends MessageContent {
    /**
     * Wire names for the fields and for the sender object; decoding matches fields only by these
     * strings.
     */
    private static final String KEY_SIMILARITY = "matchRate";//相似度
    private static final String KEY_ACTIVITY_KEY = "chatoringinFrom";//活动的id
    private static final String KEY_MSG_TEXT = "activityMsg";//文字内容
    private static final String KEY_USER = "user";

    private String similarity;//相似度
    private String activityKey;
    private String msgText;

    public DatingActivityNewMessageContent(String similarity, String activityKey, String msgText) {
        this.similarity = similarity;
        this.activityKey = activityKey;
        this.msgText = msgText;
    }

    /**
     * 不带文本内容
     */
    public DatingActivityNewMessageContent(String similarity, String activityKey) {
        this.similarity = similarity;
        this.activityKey = activityKey;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setMsgText(String text) {
        this.msgText = text;
    }

    /**
     * Keys that are absent leave their fields null; optString returns the string form of any
     * value, so a numeric matchRate of 0.85 becomes "0.85".
     */
    public DatingActivityNewMessageContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has(KEY_USER)) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject(KEY_USER)));
            }
            if (jsonObj.has(KEY_SIMILARITY)) {
                this.similarity = jsonObj.optString(KEY_SIMILARITY);
            }
            if (jsonObj.has(KEY_ACTIVITY_KEY)) {
                this.activityKey = jsonObj.optString(KEY_ACTIVITY_KEY);
            }
            if (jsonObj.has(KEY_MSG_TEXT)) {
                this.msgText = jsonObj.optString(KEY_MSG_TEXT);
            }
        } catch (JSONException e) {
            Log.e(getClass().getName(), "encode()" + e.toString());
        }
    }

    /**
     * Must mirror writeToParcel: similarity, activityKey and msgText as strings, then the user
     * info.
     */
    protected DatingActivityNewMessageContent(Parcel in) {
        similarity = in.readString();
        activityKey = in.readString();
        msgText = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * putOpt skips nulls, so null fields are absent from the JSON and decode back to null; any
     * exception is logged and null is returned.
     */
    @Override
    public byte[] encode() {
        byte[] bytes = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(KEY_SIMILARITY, similarity);
            jsonObject.putOpt(KEY_ACTIVITY_KEY, activityKey);
            jsonObject.putOpt(KEY_MSG_TEXT, msgText);
            JSONObject userJson = getJSONUserInfo();
            if (null != userJson) {
                jsonObject.putOpt(KEY_USER, userJson);
            }
            bytes = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.i(getClass().getName(), "encode()" + e.toString());
        }
        return bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString in the Parcel constructor gives null back.
        dest.writeString(similarity);
        dest.writeString(activityKey);
        dest.writeString(msgText);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Parcelable.Creator<DatingActivityNewMessageContent> CREATOR = new Parcelable.Creator<DatingActivityNewMessageContent>() {
        @Override
        public DatingActivityNewMessageContent createFromParcel(Parcel in) {
            return new DatingActivityNewMessageContent(in);
        }

        @Override
        public DatingActivityNewMessageContent[] newArray(int size) {
            return new DatingActivityNewMessageContent[size];
        }
    };
}
