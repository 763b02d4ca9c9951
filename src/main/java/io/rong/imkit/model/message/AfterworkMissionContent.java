/*
 * Message content describing a mission (numeric id, name, cover URL) together with an afterwork
 * name and optional sender user info. App code builds it with one of the value constructors.
 * encode writes JSON shaped
 * {"user":{...},"content":{"mission_id":...,"mission_name":...,"mission_cover_url":...,"afterwork_name":...}},
 * and the byte constructor reads that shape back. writeToParcel and the Parcel constructor use the
 * fixed order id, name, cover URL, afterwork name, user.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RuGu:AfterworkMission", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class AfterworkMissionContent extends MessageContent {

    /**
     * These keys are shared by encode and the byte constructor, so renaming one stops messages
     * that are already stored from decoding that field.
     */
    private static final String MISSION_ID = "mission_id";
    private static final String MISSION_NAME = "mission_name";
    private static final String MISSION_COVER_URL = "mission_cover_url";
    private static final String AFTERWORK_NAME = "afterwork_name";

    private int missionId;
    private String missionName;
    private String missionCoverUrl;
    private String afterworkName;

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    protected AfterworkMissionContent(Parcel in) {
        missionId = in.readInt();
        missionName = in.readString();
        missionCoverUrl = in.readString();
        afterworkName = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }
    /**
     * The id string is parsed with Integer.valueOf: "42" gives 42, while a null or non-numeric
     * value throws NumberFormatException to the caller.
     */
    public AfterworkMissionContent(String missionId, String missionName,
                                   String missionCoverUrl, String afterworkName) {
        this.missionId = Integer.valueOf(missionId);
        this.missionName = missionName;
        this.missionCoverUrl = missionCoverUrl;
        this.afterworkName = afterworkName;
    }

    public AfterworkMissionContent(int missionId, String missionName,
                                   String missionCoverUrl, String afterworkName) {
        this.missionId = missionId;
        this.missionName = missionName;
        this.missionCoverUrl = missionCoverUrl;
        this.afterworkName = afterworkName;
    }
    /**
     * Decoding is lenient: a missing user or content object is skipped. Malformed JSON is logged
     * and leaves the id at 0 and the strings null.
     */
    public AfterworkMissionContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("content")) {
                JSONObject contentJson = jsonObj.getJSONObject("content");
                // optInt gives 0 for a missing key and also converts numeric strings, so "7"
                // becomes 7. The string fields turn absent or JSON null values into an empty
                // string.
                missionId = contentJson.optInt(MISSION_ID);
                missionName = contentJson.isNull(MISSION_NAME) ? "" : contentJson.optString(MISSION_NAME);
                missionCoverUrl = contentJson.isNull(MISSION_COVER_URL) ? "" : contentJson.optString(MISSION_COVER_URL);
                afterworkName = contentJson.isNull(AFTERWORK_NAME) ? "" : contentJson.optString(AFTERWORK_NAME);
            }
        } catch (JSONException e) {
            Log.e(getClass().getName(), "AfterworkMissionContent(byte[] data)" + e.toString());
        }
    }

    public static final Creator<AfterworkMissionContent> CREATOR = new Creator<AfterworkMissionContent>() {
        @Override
        public AfterworkMissionContent createFromParcel(Parcel in) {
            return new AfterworkMissionContent(in);
        }

        @Override
        public AfterworkMissionContent[] newArray(int size) {
            return new AfterworkMissionContent[size];
        }
    };

    public int getMissionId() {
        return missionId;
    }
    public String getMissionCoverUrl() {
        return missionCoverUrl;
    }

    public String getMissionName() {
        return missionName;
    }

    public String getAfterworkName() {
        return afterworkName;
    }

    @Override
    public byte[] encode() {
        JSONObject contentObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        byte[] ret = null;
        try {
            JSONObject userInfo = getJSONUserInfo();
            // The user key appears only when user info is attached, which matches the byte
            // constructor's has check.
            if (getJSONUserInfo() != null) {
                contentObj.putOpt("user", userInfo);
            }
            dataObj.put(MISSION_ID, missionId);
            dataObj.put(MISSION_NAME, missionName);
            dataObj.put(MISSION_COVER_URL, missionCoverUrl);
            dataObj.put(AFTERWORK_NAME, afterworkName);
            contentObj.put("content", dataObj);
            // Any failure is logged, and encode returns null.
            ret = contentObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.e("CardInviteContent", "encode()" + e.toString());
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field.
        dest.writeInt(missionId);
        dest.writeString(missionName);
        dest.writeString(missionCoverUrl);
        dest.writeString(afterworkName);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }
}
