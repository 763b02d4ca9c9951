/*
 * Message content describing penalties: four boolean flags, a ban start time string and a ban
 * length in hours, tagged as persisted rather than counted. JSON keys equal the field names. The
 * Parcel form packs the four flags into one boolean array, followed by the time string and the
 * hours. Only getters are exposed, so values arrive solely through the JSON or Parcel
 * constructors.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent by the service only (the app never sends one); every field decoded from JSON keeps its
 * default when its key is absent, and encode writes the same JSON back.
 */
@MessageTag(flag = MessageTag.ISPERSISTED, value = "RuGu:Punishments") public class PunishMessage extends MessageContent {

	private static final String TAG = "PunishMessage";

	public static final Parcelable.Creator<PunishMessage> CREATOR = new Parcelable.Creator<PunishMessage>() {
		public PunishMessage createFromParcel(Parcel source) {
			return new PunishMessage(source);
		}

		public PunishMessage[] newArray(int size) {
			return new PunishMessage[size];
		}
	};

	private boolean change_avatar;
	private boolean change_nick_name;
	private boolean ban_user;
	private boolean ban_chat;
	private String ban_chat_begin_time;
	private int ban_chat_hours;

	/**
	 * putOpt omits a null begin time, while the other five keys are always written. On failure
	 * this logs and returns null.
	 */
	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("change_avatar", change_avatar);
			json.put("change_nick_name", change_nick_name);
			json.put("ban_user", ban_user);
			json.put("ban_chat", ban_chat);
			json.putOpt("ban_chat_begin_time", ban_chat_begin_time);
			json.put("ban_chat_hours", ban_chat_hours);
			return json.toString().getBytes("UTF-8");
		} catch (JSONException | UnsupportedEncodingException e) {
			RLog.e(TAG, "encode", e);
			return null;
		}
	}

	/**
	 * optBoolean and optInt coerce string values, so {"ban_chat":"true","ban_chat_hours":"24"}
	 * sets ban_chat to true and ban_chat_hours to 24.
	 */
	public PunishMessage(byte[] data) {
		String str = null;
		try {
			str = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			// Malformed JSON is logged and leaves the defaults: false flags, a null time and 0
			// hours.
			JSONObject json = new JSONObject(str);
			if (json.has("change_avatar")) {
				change_avatar = json.optBoolean("change_avatar");
			}
			if (json.has("change_nick_name")) {
				change_nick_name = json.optBoolean("change_nick_name");
			}
			if (json.has("ban_user")) {
				ban_user = json.optBoolean("ban_user");
			}
			if (json.has("ban_chat")) {
				ban_chat = json.optBoolean("ban_chat");
			}
			if (json.has("ban_chat_begin_time")) {
				ban_chat_begin_time = json.optString("ban_chat_begin_time");
			}
			if (json.has("ban_chat_hours")) {
				ban_chat_hours = json.optInt("ban_chat_hours");
			}
		} catch (JSONException e) {
			RLog.e(TAG, "JSONException", e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag order in this array is the index order the Parcel constructor uses to unpack
		// them.
		boolean[] booleans = { change_avatar, change_nick_name, ban_user, ban_chat };
		dest.writeBooleanArray(booleans);
		ParcelUtils.writeToParcel(dest, ban_chat_begin_time);
		ParcelUtils.writeToParcel(dest, ban_chat_hours);
	}

	public PunishMessage(Parcel in) {
		// The length must equal the four flags written, since readBooleanArray checks it against
		// the length stored in the parcel.
		boolean[] booleans = new boolean[4];
		in.readBooleanArray(booleans);
		change_avatar = booleans[0];
		change_nick_name = booleans[1];
		ban_user = booleans[2];
		ban_chat = booleans[3];
		ban_chat_begin_time = ParcelUtils.readFromParcel(in);
		ban_chat_hours = ParcelUtils.readIntFromParcel(in);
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
