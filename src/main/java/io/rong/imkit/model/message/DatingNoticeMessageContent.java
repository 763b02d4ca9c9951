/*
 * Holds a notice with a title, text, activity string and numeric event id, together with the
 * sender's UserInfo. In JSON the four fields sit in a nested "content" object next to "user". In a
 * Parcel the user info comes first, then the three strings, then the event id, and the Parcel
 * constructor reads them in that exact order, which differs from the order of the Java fields.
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

@MessageTag(value = "RuGu:DatingNotice", flag = MessageTag.ISCOUNTED)
public class DatingNoticeMessageContent extends MessageContent {
    /**
     * Keys inside the nested "content" object, not at the top level of the JSON.
     */
    private static final String JSON_NAME_TITLE = "title";
    private static final String JSON_NAME_CONTENT = "msg_text";
    private static final String JSON_NAME_ACTIVITY = "activity";
    private static final String JSON_NAME_EVENT_ID = "event_id";

    private String mTitle;
    private String mContent;
    private String mActivity;
    /**
     * Zero when the event id is missing, since optLong falls back to 0.
     */
    private long mEventId;

    /**
     * The user info is read first because writeToParcel writes it first; it is kept in a local and
     * set after the strings, which does not change the read order.
     */
    public DatingNoticeMessageContent(Parcel in) {
        UserInfo userInfo = ParcelUtils.readFromParcel(in, UserInfo.class);
        mTitle = ParcelUtils.readFromParcel(in);
        mContent = ParcelUtils.readFromParcel(in);
        mActivity =  ParcelUtils.readFromParcel(in);
        setUserInfo(userInfo);
        mEventId = ParcelUtils.readLongFromParcel(in);
    }

    public DatingNoticeMessageContent(String mTitle, String mContent, String mActivity, long mEventId) {
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mActivity = mActivity;
        this.mEventId = mEventId;
    }

    /**
     * Fields are filled only when a "content" key is present; otherwise they keep their defaults
     * of null and 0.
     */
    public DatingNoticeMessageContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(getClass().getName(), "encode()" + e.toString());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("content")) {
                JSONObject json = jsonObj.optJSONObject("content");
                // optString returns "" for a missing key, so a null title that encode skipped
                // decodes as "" rather than null.
                mTitle = json.optString(JSON_NAME_TITLE);
                mContent = json.optString(JSON_NAME_CONTENT);
                mActivity = json.optString(JSON_NAME_ACTIVITY);
                // optLong also converts numeric strings, so "42" gives 42.
                mEventId = json.optLong(JSON_NAME_EVENT_ID);
            }
        } catch (JSONException e) {
            Log.e(getClass().getName(), "encode()" + e.toString());
        }
    }

    /**
     * The "content" object is always written, even when every string field is null, and it always
     * holds the event id because a long is never null; returns null if encoding throws.
     */
    @Override
    public byte[] encode() {
        byte[] bytes = null;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject userJson = getJSONUserInfo();
            if (null != userJson) {
                jsonObject.putOpt("user", userJson);
            }
            JSONObject contentJson = new JSONObject();
            contentJson.putOpt(JSON_NAME_TITLE, mTitle);
            contentJson.putOpt(JSON_NAME_CONTENT, mContent);
            contentJson.putOpt(JSON_NAME_ACTIVITY, mActivity);
            contentJson.putOpt(JSON_NAME_EVENT_ID, mEventId);
            jsonObject.putOpt("content", contentJson);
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
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, mTitle);
        ParcelUtils.writeToParcel(dest, mContent);
        ParcelUtils.writeToParcel(dest, mActivity);
        // The event id goes last and is read last through readLongFromParcel.
        ParcelUtils.writeToParcel(dest, mEventId);
    }

    public static final Parcelable.Creator<DatingNoticeMessageContent> CREATOR = new Parcelable.Creator<DatingNoticeMessageContent>() {
        @Override
        public DatingNoticeMessageContent createFromParcel(Parcel in) {
            return new DatingNoticeMessageContent(in);
        }

        @Override
        public DatingNoticeMessageContent[] newArray(int size) {
            return new DatingNoticeMessageContent[size];
        }
    };

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getActivity() {
        return mActivity;
    }

    public void setActivity(String activity) {
        this.mActivity = activity;
    }

    /**
     * There is no setter; the event id comes only from a constructor.
     */
    public long getEventId() {
        return mEventId;
    }
}
