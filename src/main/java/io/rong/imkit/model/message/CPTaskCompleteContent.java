/*
 * Holds the result of a submitted CP task (record, title, cover image, group, task, activity and
 * description) as a persisted, counted message. Content is built in one of three ways: from a
 * CPTaskResponseModel task plus caller values, from the JSON bytes produced by encode, or from a
 * Parcel written by writeToParcel. The JSON keys are the JSON_NAME_* constants, with the record id
 * also written as a literal in the decoder. The Parcel order is fixed: user, record id, title,
 * cover, group id, task id, activity id, description.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.util.Log;

import com.eldavik.im.core.api.model.CPTaskResponseModel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  CP任务合拍
 */
@MessageTag(value = "RuGu:CPTaskSubmit", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CPTaskCompleteContent extends MessageContent {

    private String mTitle;
    private String mCover;
    private int mRecordId;
    private String mGroupId;
    private int mTaskId;
    private int mActivityId;
    private String mDescription;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmCover() {
        return mCover;
    }

    public void setmCover(String mCover) {
        this.mCover = mCover;
    }

    public int getRecordId() {

        return mRecordId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public int getActivityId() {
        return mActivityId;
    }

    public int getTaskId() {
        return mTaskId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Swapping two reads of the same
     * kind, such as task id and activity id, would silently exchange their values rather than
     * fail.
     */
    public CPTaskCompleteContent(Parcel parcel) {
        setUserInfo(ParcelUtils.<UserInfo> readFromParcel(parcel, UserInfo.class));
        mRecordId = ParcelUtils.readIntFromParcel(parcel);
        mTitle = ParcelUtils.readFromParcel(parcel);
        mCover = ParcelUtils.readFromParcel(parcel);
        mGroupId = ParcelUtils.readFromParcel(parcel);
        mTaskId = ParcelUtils.readIntFromParcel(parcel);
        mActivityId = ParcelUtils.readIntFromParcel(parcel);
        mDescription = ParcelUtils.readFromParcel(parcel);
    }

    /**
     * When mission is null, the task id and activity id stay 0 and the description stays null.
     */
    public CPTaskCompleteContent(String title, String cover, int record_id,
                                 CPTaskResponseModel.CPTaskModel mission, String groupId){
        mTitle = title;
        mCover = cover;
        mRecordId = record_id;
        mGroupId = groupId;
        if(mission != null) {
            mTaskId = mission.id;
            mActivityId = mission.activity_id;
            mDescription = mission.description;
        }
    }


    /**
     * Decodes the JSON made by encode. Through optInt and optString, missing numeric keys come
     * back as 0 and missing string keys as empty strings, so a description that was null before
     * encoding reads back as "".
     */
    public CPTaskCompleteContent(byte[] byteData){
        String jsonData = null;
        try {
            jsonData = new String(byteData, "UTF-8");
        }catch (UnsupportedEncodingException e){

        }

        Log.d(this.getClass().getName(), "CardInviteContent:" + jsonData);

        try {
            JSONObject obj = new JSONObject(jsonData);
            if (obj.has("user")) {
                setUserInfo(parseJsonToUserInfo(obj.getJSONObject("user")));
            }
            // Uses the same key text as JSON_NAME_MISSION_RECORD_ID, which encode writes.
            mRecordId = obj.optInt("record_id");
            mTitle = obj.optString(JSON_NAME_TASK_TITLE);
            mCover = obj.optString(JSON_NAME_TASK_IMG);
            mGroupId = obj.optString(JSON_NAME_TASK_GROUP_ID);
            mTaskId = obj.optInt(JSON_NAME_TASK_TASK_ID, 0);
            mActivityId = obj.optInt(JSON_NAME_TASK_ACTIVITY_ID, 0);
            mDescription = obj.optString(JSON_NAME_TASK_DESCRIPTION);
        }catch (JSONException e){

            // A parse failure is only logged: fields set before the failing call keep their values
            // and the rest keep their defaults.
            Log.e(this.getClass().getName(), "CardInviteContent(byte[] data)" + e.toString());
        }
    }

    private static final String JSON_NAME_MISSION_RECORD_ID = "record_id";
    private static final String JSON_NAME_TASK_TITLE = "task_title";
    private static final String JSON_NAME_TASK_IMG = "task_img";
    private static final String JSON_NAME_TASK_GROUP_ID = "group_id";
    private static final String JSON_NAME_TASK_TASK_ID = "task_id";
    private static final String JSON_NAME_TASK_ACTIVITY_ID = "activity_id";
    private static final String JSON_NAME_TASK_DESCRIPTION = "description";

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        byte[] data = null;
        try {
            JSONObject user = getJSONUserInfo();
            if (user != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
            jsonObject.put(JSON_NAME_MISSION_RECORD_ID, mRecordId);
            // put with a null String value drops the key, so an unset title, cover, group id or
            // description is absent from the output.
            jsonObject.put(JSON_NAME_TASK_TITLE, mTitle);
            jsonObject.put(JSON_NAME_TASK_IMG, mCover);
            jsonObject.put(JSON_NAME_TASK_GROUP_ID, mGroupId);
            jsonObject.put(JSON_NAME_TASK_TASK_ID, mTaskId);
            jsonObject.put(JSON_NAME_TASK_ACTIVITY_ID, mActivityId);
            jsonObject.put(JSON_NAME_TASK_DESCRIPTION, mDescription);

            data = jsonObject.toString().getBytes("UTF-8");
        }catch (Exception e){

            Log.e("CPTaskCompleteContent", "encode()" + e.toString());
        }

        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout that the Parcel constructor reads back.
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, mRecordId);
        ParcelUtils.writeToParcel(dest, mTitle);
        ParcelUtils.writeToParcel(dest, mCover);
        ParcelUtils.writeToParcel(dest, mGroupId);
        ParcelUtils.writeToParcel(dest, mTaskId);
        ParcelUtils.writeToParcel(dest, mActivityId);
        ParcelUtils.writeToParcel(dest, mDescription);
    }

    public static final Creator<CPTaskCompleteContent> CREATOR = new Creator<CPTaskCompleteContent>() {
        @Override
        public CPTaskCompleteContent createFromParcel(Parcel parcel) {
            return new CPTaskCompleteContent(parcel);
        }

        @Override
        public CPTaskCompleteContent[] newArray(int size) {
            return new CPTaskCompleteContent[size];
        }
    };
}
