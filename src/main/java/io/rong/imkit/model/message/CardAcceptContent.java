/*
 * Carries an acceptance reply to a card invitation: the sender's user info, the uid of the
 * invitation message being answered, and the card details as a CardInviteInfo. It is persisted and
 * counted, serialised to JSON under the "topic" and "messageId" keys, and parcelled in the order
 * user, uid, card. getCardInfo substitutes an empty CardInviteInfo for a missing card, so encode
 * and writeToParcel always have an object to write.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.util.Log;

import com.eldavik.im.core.chat.card.CardInviteInfo;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同意卡的message格式定义
 * 扩展 imLib
 */
@MessageTag(value = "HPFilter:CardTopicMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CardAcceptContent extends MessageContent {


    private static final String JSON_NAME_CARD = "topic";
    private static final String JSON_NAME_MESSAGE_ID = "messageId";

    private static final String Log_tag = "CardAcceptContent";

    private String mInviteMsgUid;
    private CardInviteInfo mCardInfo;

    /**
     * Reads in writeToParcel's order; the user is applied last, after both fields are restored.
     */
    public CardAcceptContent(Parcel parcel) {
        UserInfo user = ParcelUtils.readFromParcel(parcel, UserInfo.class);
        mInviteMsgUid = ParcelUtils.readFromParcel(parcel);
        mCardInfo = ParcelUtils.readFromParcel(parcel, CardInviteInfo.class);
        setUserInfo(user);
    }

    public CardAcceptContent(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            Log.e(this.getClass().getName(), "encode()" + e.toString());
        }

        // Keys are read in turn. getString throws when "messageId" is absent, and that exception
        // is caught and logged, leaving the user and card already set but the uid null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }

            if (jsonObject.has(JSON_NAME_CARD)) {
                mCardInfo = CardInviteInfo.fromJson(jsonObject.getJSONObject(JSON_NAME_CARD).toString());
            }

            mInviteMsgUid = jsonObject.getString(JSON_NAME_MESSAGE_ID);

        } catch (JSONException e) {
            Log.e(this.getClass().getName(), "encode()" + e.toString());
        }
    }

    /**
     * The fallback instance is created on each call and never stored, so edits to it are lost and
     * mCardInfo stays null.
     */
    public CardInviteInfo getCardInfo() {

        if (mCardInfo == null)
            return new CardInviteInfo();
        return mCardInfo;
    }

    public void setCardInfo(CardInviteInfo cardInfo) {
        mCardInfo = cardInfo;
    }


    public CardAcceptContent() {
    }

    /**
     * Null becomes an empty string, so a uid set through here is always written to both the JSON
     * and the Parcel.
     */
    public void setInviteMsgUid(String inviteMsgUid) {
        if (inviteMsgUid == null)
            inviteMsgUid = "";
        this.mInviteMsgUid = inviteMsgUid;
    }

    public String getInviteMsgUid() {
        return mInviteMsgUid;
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
            // putOpt skips null values. The card is always present because getCardInfo never
            // returns null, while a null uid leaves "messageId" out of the output.
            jsonObject.putOpt(JSON_NAME_CARD, new JSONObject(getCardInfo().toJson()));
            jsonObject.putOpt(JSON_NAME_MESSAGE_ID, getInviteMsgUid());

            data = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.i(this.getClass().getName(), "encode()" + e.toString());
        }

        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, mInviteMsgUid);
        ParcelUtils.writeToParcel(dest, getCardInfo());
    }


    public static final Creator<CardAcceptContent> CREATOR = new Creator<CardAcceptContent>() {
        @Override
        public CardAcceptContent createFromParcel(Parcel parcel) {
            return new CardAcceptContent(parcel);
        }

        @Override
        public CardAcceptContent[] newArray(int size) {
            return new CardAcceptContent[size];
        }
    };
}
