/*
 * Message content describing a mission record (numeric id, name, cover URL) and a state marking it
 * as first submitted or modified, plus optional sender user info. The two static factories fix the
 * state. encode writes JSON shaped
 * {"user":{...},"content":{"record_id":...,"record_name":...,"record_cover_url":...,"record_state":...}},
 * and the byte constructor reads it back. writeToParcel and the Parcel constructor share the order
 * id, name, cover URL, state, user.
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

@MessageTag(value = "RuGu:AfterworkMissionRecord", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class AfterworkMissionRecordContent extends MessageContent {

    /**
     * These keys are shared by encode and the byte constructor, so changing one breaks decoding of
     * messages that are already stored.
     */
    private static final String MISSION_RECORD_ID = "record_id";
    private static final String MISSION_RECORD_NAME = "record_name";
    private static final String MISSION_RECORD_COVER_URL = "record_cover_url";
    private static final String MISSION_RECORD_STATE = "record_state";

    /**
     * Values carried under record_state. The constructors store any other int unchanged; no check
     * limits the state to these two.
     */
    public static final int STATE_FIRST_SUBMITTED = 0;
    public static final int STATE_MODIFIED = 1;

    private int recordId;
    private String recordName;
    private String recordCoverUrl;
    private int recordState;

    /**
     * Fields are read in the order writeToParcel writes them, and the state read here replaces the
     * initial 0.
     */
    protected AfterworkMissionRecordContent(Parcel in) {
        recordState = 0;
        recordId = in.readInt();
        recordName = in.readString();
        recordCoverUrl = in.readString();
        recordState = in.readInt();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public AfterworkMissionRecordContent(int recordId, String recordName,
                                         String recordCoverUrl, int recordState) {
        this.recordId = recordId;
        this.recordName = recordName;
        this.recordCoverUrl = recordCoverUrl;
        this.recordState = recordState;
    }

    public AfterworkMissionRecordContent(byte[] data) {
        // The state starts as first-submitted, so a message without a content object still reports
        // 0. In that case, or when the JSON is malformed (which is logged), the id stays 0 and the
        // strings stay null.
        recordState = STATE_FIRST_SUBMITTED;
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
                recordId = contentJson.optInt(MISSION_RECORD_ID);
                // Absent or JSON null strings become empty strings. optInt gives 0 for a missing
                // id and converts numeric strings, so "12" becomes 12.
                recordName = contentJson.isNull(MISSION_RECORD_NAME) ? "" : contentJson.optString(MISSION_RECORD_NAME);
                recordCoverUrl = contentJson.isNull(MISSION_RECORD_COVER_URL) ? "" : contentJson.optString(MISSION_RECORD_COVER_URL);
                // A missing or non-numeric record_state falls back to STATE_FIRST_SUBMITTED, that
                // is 0.
                recordState = contentJson.optInt(MISSION_RECORD_STATE, STATE_FIRST_SUBMITTED);
            }
        } catch (JSONException e) {
            Log.e(getClass().getName(), "AfterworkMissionRecordContent(byte[] data)" + e.toString());
        }
    }

    /**
     * Same as the four-argument constructor with the state fixed to STATE_FIRST_SUBMITTED.
     */
    public static AfterworkMissionRecordContent createFirstSubmittedContent(
                                        int recordId, String recordName, String recordCoverUrl) {
        return new AfterworkMissionRecordContent(recordId, recordName, recordCoverUrl, STATE_FIRST_SUBMITTED);
    }

    /**
     * Same as the four-argument constructor with the state fixed to STATE_MODIFIED.
     */
    public static AfterworkMissionRecordContent createModifiedContent(
            int recordId, String recordName, String recordCoverUrl) {
        return new AfterworkMissionRecordContent(recordId, recordName, recordCoverUrl, STATE_MODIFIED);
    }

    public int getRecordId() { return recordId; }

    public String getRecordName() { return recordName; }

    public String getRecordCoverUrl() { return recordCoverUrl; }

    public int getRecordState() { return recordState; }

    @Override
    public byte[] encode() {
        JSONObject contentObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        byte[] ret = null;
        try {
            JSONObject userInfo = getJSONUserInfo();
            // The user key is added only when user info is attached. Any failure below is logged,
            // and null is returned.
            if (getJSONUserInfo() != null) {
                contentObj.putOpt("user", userInfo);
            }
            dataObj.put(MISSION_RECORD_ID, recordId);
            dataObj.put(MISSION_RECORD_NAME, recordName);
            dataObj.put(MISSION_RECORD_COVER_URL, recordCoverUrl);
            dataObj.put(MISSION_RECORD_STATE,recordState);
            contentObj.put("content", dataObj);
            ret = contentObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.e("CardInviteContent", "encode()" + e.toString());
        }
        return ret;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, including the int state before the user
        // info.
        dest.writeInt(recordId);
        dest.writeString(recordName);
        dest.writeString(recordCoverUrl);
        dest.writeInt(recordState);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public static final Parcelable.Creator<AfterworkMissionRecordContent> CREATOR = new Parcelable.Creator<AfterworkMissionRecordContent>() {
        @Override
        public AfterworkMissionRecordContent createFromParcel(Parcel in) {
            return new AfterworkMissionRecordContent(in);
        }
        @Override
        public AfterworkMissionRecordContent[] newArray(int size) {
            return new AfterworkMissionRecordContent[size];
        }
    };
}
