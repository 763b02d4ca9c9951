/*
 * Carries a card invitation as a persisted and counted message: the sender's user info plus two
 * strings, the ids and the names of the offered bags. encode writes them under "ids" and "names"
 * beside an optional "user", the byte constructor reads them back, and the Parcel layout is user,
 * ids, names. The status constants describe how an invitation has been answered.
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

/**
 * 邀请卡的message格式定义
 * 扩展 imLib
 */
@MessageTag(value = "HPFilter:SmallCardMsg", flag =  MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CardInviteContent extends MessageContent {

    private static final String JSON_NAME_IDS = "ids";
    private static final String JSON_NAME_NAMES = "names";

    public static final Creator<CardInviteContent> CREATOR = new Creator<CardInviteContent>() {

        @Override
        public CardInviteContent createFromParcel(Parcel parcel) {
            return new CardInviteContent(parcel);
        }

        @Override
        public CardInviteContent[] newArray(int size) {
            return new CardInviteContent[size];
        }

    };

    /**
     * Both default to empty strings, so encode writes the keys even for a freshly created
     * invitation. The setters may still store null, in which case put drops that key.
     */
    private String mBagIds = "";
    private String mBagNames = "";

    public CardInviteContent() {
    }

    public CardInviteContent(Parcel parcel) {
        UserInfo user =io.rong.common.ParcelUtils.readFromParcel(parcel, UserInfo.class);
        mBagIds = io.rong.common.ParcelUtils.readFromParcel(parcel);
        mBagNames = io.rong.common.ParcelUtils.readFromParcel(parcel);
        setUserInfo(user);
    }


    /**
     * Missing "ids" or "names" keys decode to empty strings through optString; a parse error is
     * logged and leaves the defaults in place.
     */
    public CardInviteContent(byte[] encodeParam) {
        String jsonStr = null;

        try {
            jsonStr = new String(encodeParam, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        Log.d(this.getClass().getName(), "CardInviteContent:" + jsonStr);

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }

            mBagIds = jsonObject.optString(JSON_NAME_IDS);
            mBagNames = jsonObject.optString(JSON_NAME_NAMES);

        } catch (JSONException e) {
            Log.e(this.getClass().getName(), "CardInviteContent(byte[] data)" + e.toString());
        }
    }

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

            jsonObject.put(JSON_NAME_IDS, mBagIds);
            jsonObject.put(JSON_NAME_NAMES, mBagNames);

            data = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {

            Log.e("CardInviteContent", "encode()" + e.toString());
        }

        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, mBagIds);
        ParcelUtils.writeToParcel(dest, mBagNames);
    }

    public String getBagIds() {
        return mBagIds;
    }

    public String getBagNames() {
        return mBagNames;
    }

    public void setBagIds(String bagIds) {
        mBagIds = bagIds;
    }

    public void setBagNames(String bagNames) {
        mBagNames = bagNames;
    }

    /**
     * Returns fixed text whatever the content, so logs and debug output never show the bag ids or
     * names.
     */
    @Override
    public String toString() {
        return "this is a card invitation";
    }

    /**
     * Answer states of an invitation: 0 no response, 1 refused, 2 accepted. CardOperationContent
     * maps its operation types onto these.
     */
    public static final int STATUS_NO_RESPONSE = 0;//没有反应
    public static final int STATUS_REFUSED = 1;//拒绝
    public static final int STATUS_ACCEPTED = 2;//接受
}
