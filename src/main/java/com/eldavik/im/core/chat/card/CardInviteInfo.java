/*
 * Carries one chat invitation card and converts it to and from JSON text and an Android Parcel.
 * fromJson and toJson use the same five keys, so a card written by toJson reads back through
 * fromJson, and the Parcel constructor reads fields in the exact order writeToParcel writes them.
 */
package com.eldavik.im.core.chat.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInviteInfo implements Parcelable {

    public String cardId;
    public String pictureUrl;
    public int cardType;
    public String content;
    public int label;

    public CardInviteInfo() {}

    /**
     * Reads cardId, content, label, pictureUrl, cardType in that order; adding or reordering a
     * field here must be mirrored in writeToParcel, or values land in the wrong fields.
     */
    public CardInviteInfo(Parcel in) {
        cardId = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        label = ParcelUtils.readIntFromParcel(in);
        pictureUrl = ParcelUtils.readFromParcel(in);
        cardType = ParcelUtils.readIntFromParcel(in);
    }

    public static final Creator<CardInviteInfo> CREATOR = new Creator<CardInviteInfo>() {
        @Override
        public CardInviteInfo createFromParcel(Parcel in) {
            return new CardInviteInfo(in);
        }

        @Override
        public CardInviteInfo[] newArray(int size) {
            return new CardInviteInfo[size];
        }
    };

    /**
     * Every key is required: at the first missing or mistyped key the remaining fields keep their
     * defaults and the partly filled card is still returned, e.g. without "card_label" the card
     * keeps cardId and content while label, pictureUrl and cardType stay 0, null and 0.
     */
    public static CardInviteInfo fromJson(String text) {
        CardInviteInfo info = new CardInviteInfo();
        try {
            JSONObject object = new JSONObject(text);
            info.cardId = object.getString("card_id");
            info.content = object.getString("content");
            info.label = object.getInt("card_label");
            info.pictureUrl = object.getString("picture_url");
            info.cardType = object.getInt("card_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("card_id", cardId);
            jsonObject.put("content", content);
            jsonObject.put("card_label", label);
            jsonObject.put("picture_url", pictureUrl);
            jsonObject.put("card_type", cardType);
        } catch (Exception e) {
            Log.e("CardInfo", "toJson Failed:" + e.toString());
        }
        return jsonObject.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, cardId);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, label);
        ParcelUtils.writeToParcel(dest, pictureUrl);
        ParcelUtils.writeToParcel(dest, cardType);
    }
}
