/*
 * Holds a received penalty notice. It has flags for changing the avatar, changing the nickname,
 * banning the user and banning chat, plus a chat-ban start time string and a duration in hours. It
 * is filled either from a JSON body or from a Parcel, and exposes values only through getters.
 * encode returns null, so only the two constructors set the fields.
 */
package io.rong.imkit.widget.provider;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RuGu:Punishments", flag = MessageTag.ISPERSISTED)
public class PunishMessage extends MessageContent {

    public final static Parcelable.Creator<PunishMessage> CREATOR = new Parcelable.Creator<PunishMessage>() {

        public PunishMessage createFromParcel(Parcel source) {
            return new PunishMessage(source);
        }

        public PunishMessage[] newArray(int size) {
            return new PunishMessage[size];
        }
    };
    private boolean change_avatar;
    private boolean ban_user;
    private boolean ban_chat;
    private boolean change_nick_name;
    private String ban_chat_begin_time;
    /**
     * Length of the chat ban in hours; 0 when the key is missing.
     */
    private int ban_chat_hours;


    /**
     * Each key is read only if present, so absent keys leave false, null or 0. Invalid JSON is
     * logged and leaves every field at its default. optBoolean gives false for a value it cannot
     * read as a boolean.
     */
    public PunishMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("change_avatar")) {
                change_avatar = jsonObject.optBoolean("change_avatar");
            }
            if (jsonObject.has("change_nick_name")) {
                change_nick_name = jsonObject.optBoolean("change_nick_name");
            }
            if (jsonObject.has("ban_user")) {
                ban_user = jsonObject.optBoolean("ban_user");
            }
            if (jsonObject.has("ban_chat")) {
                ban_chat = jsonObject.optBoolean("ban_chat");
            }
            if (jsonObject.has("ban_chat_begin_time")) {
                ban_chat_begin_time = jsonObject.optString("ban_chat_begin_time");
            }
            if (jsonObject.has("ban_chat_hours")) {
                ban_chat_hours = jsonObject.optInt("ban_chat_hours");
            }
        } catch (JSONException e) {
            RLog.e(this, "JSONException", e.getMessage());
        }
    }

    public PunishMessage(Parcel in) {
        // The four flags travel as one boolean array in the fixed order avatar, nickname, user
        // ban, chat ban. That array, then the time string, then the hours must match writeToParcel
        // exactly.
        boolean[] values = new boolean[4];

        in.readBooleanArray(values);

        change_avatar = values[0];
        change_nick_name = values[1];
        ban_user = values[2];
        ban_chat = values[3];
        ban_chat_begin_time = ParcelUtils.readFromParcel(in);
        ban_chat_hours = ParcelUtils.readIntFromParcel(in);

    }

    @Override
    public byte[] encode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor, so a new field must be added at the same
        // position on both sides.
        dest.writeBooleanArray(new boolean[]{change_avatar, change_nick_name, ban_user, ban_chat});
        ParcelUtils.writeToParcel(dest, ban_chat_begin_time);
        ParcelUtils.writeToParcel(dest, ban_chat_hours);
    }

    public boolean isChange_avatar() {
        return change_avatar;
    }

    public boolean isBan_chat() {
        return ban_chat;
    }

    public String getBan_chat_begin_time() {
        return ban_chat_begin_time;
    }

    public int getBan_chat_hours() {
        return ban_chat_hours;
    }

    public boolean isBan_user() {
        return ban_user;
    }

    public boolean isChange_nick_name() {
        return change_nick_name;
    }
}
