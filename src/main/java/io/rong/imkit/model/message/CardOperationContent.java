/*
 * Carries a user's accept or refuse operation on a card invitation, linked to that invitation by
 * its message uid. The MessageTag flag is NONE, so the message is neither persisted nor counted.
 * It is encoded as JSON with "type" and "messageId" beside an optional "user", and parcelled as
 * user, type, uid. transOpTypeToDbStatus turns the type into a CardInviteContent status.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 卡片操作的message格式定义
 * 扩展 imLib
 */
@MessageTag(value = "HPFilter:CardOperateMsg", flag = MessageTag.NONE)
public class CardOperationContent extends MessageContent {

    /**
     * Starts as OPERATION_REFUSE (1), which is also the value kept when decoding cannot read a
     * type.
     */
    private int mType = OPERATION_REFUSE;
    private String mMessageUid;

    public CardOperationContent(Parcel parcel) {
        UserInfo user = ParcelUtils.readFromParcel(parcel, UserInfo.class);
        mType = ParcelUtils.readIntFromParcel(parcel);
        mMessageUid = ParcelUtils.readFromParcel(parcel);

        setUserInfo(user);
    }

    /**
     * All exceptions are swallowed. The type is read before the uid, so a missing "type" leaves
     * the default type and a null uid. A missing "messageId" keeps the decoded type but leaves the
     * uid null.
     */
    public CardOperationContent(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        }catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }

            mType = jsonObject.getInt(JSON_NAME_TYPE);
            mMessageUid = jsonObject.getString(JSON_NAME_MESSAGE_ID);

        } catch (Exception e) {
        }
    }

    public int transOpTypeToDbStatus(){
        return mType == OPERATION_REFUSE ? CardInviteContent.STATUS_ACCEPTED : CardInviteContent.STATUS_NO_RESPONSE;
    }

    public String getMsgUid(){
        return mMessageUid;
    }

    public CardOperationContent() {
    }

    /**
     * Set the type of content
     * @param type
     *     Accept or refuse
     */
    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Set the message Id of original invite message
     * @param id
     */
    public void setMessageId(String id) {
        mMessageUid = id;
    }

    private static final String JSON_NAME_TOPIC = "topic";
    private static final String JSON_NAME_TYPE = "type";
    private static final String JSON_NAME_MESSAGE_ID = "messageId";

    /**
     * 序列化，返回消息的JSON格式
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        byte[] data = null;

        try {
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }

            // put with a null uid removes the key, so the decoder's getString then fails and the
            // uid reads back as null.
            jsonObject.put(JSON_NAME_TYPE, mType);
            jsonObject.put(JSON_NAME_MESSAGE_ID, mMessageUid);
            data = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "e=" + e.toString());
        }

        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout must match the Parcel constructor: user, type, uid.
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, mType);
        ParcelUtils.writeToParcel(dest, mMessageUid);
    }

    public static final Creator<CardOperationContent> CREATOR = new Creator<CardOperationContent>() {
        @Override
        public CardOperationContent createFromParcel(Parcel parcel) {
            return new CardOperationContent(parcel);
        }

        @Override
        public CardOperationContent[] newArray(int size) {
            return new CardOperationContent[size];
        }
    };

    /**
     * Values for mType. setType does not check its argument, so any other int is stored and sent
     * as it is.
     */
    public static final int OPERATION_REFUSE = 1;
    public static final int OPERATION_ACCEPT = 2;
}
