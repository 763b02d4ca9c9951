/*
 * Message content carrying one task model plus optional user info. On the wire, the byte[]
 * constructor hands the "content" object to Gson to build the model, and encode serializes the
 * model back with Gson under "content" beside "user". Across a Parcel the model is flattened into
 * twelve fields in a fixed order after user info. Reading a Parcel always creates a fresh model,
 * so a parcelled instance has a non-null model. getSummary exposes the model title.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.eldavik.im.core.api.model.CPTaskResponseModel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.ISCOUNTED, value = "RuGu:CpDeliverMission") public class PublishTaskContent extends MessageContent {
	private static final String JSON_NAME_TASK_TITLE = "mission_name";
	private static final String JSON_NAME_TASK_IMG = "img_url";
	private static final String JSON_NAME_TASK_URL = "jump_url";
	private static final String JSON_NAME_TASK_TYPE = "mission_type";

	public static final Parcelable.Creator<PublishTaskContent> CREATOR = new Parcelable.Creator<PublishTaskContent>() {
		public PublishTaskContent createFromParcel(Parcel source) {
			return new PublishTaskContent(source);
		}

		public PublishTaskContent[] newArray(int size) {
			return new PublishTaskContent[size];
		}
	};

	public CPTaskResponseModel.CPTaskModel getTaskModel() {
		return mTaskModel;
	}

	/**
	 * This stays null until byte[] decoding succeeds; the Parcel constructor always assigns it.
	 */
	CPTaskResponseModel.CPTaskModel mTaskModel;

	public int describeContents() {
		return 0;
	}

	/**
	 * If "content" is missing or Gson fails, the model stays null and the Gson error is swallowed
	 * without logging. A "user" that is not an object throws JSONException, which skips the
	 * content step as well.
	 */
	public PublishTaskContent(byte[] data) {
		String jsonstr = null;
		try {
			jsonstr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		Log.d(getClass().getName(), "PublishTaskContent:" + jsonstr);
		try {
			JSONObject json = new JSONObject(jsonstr);
			if (json.has("user")) {
				JSONObject user = json.getJSONObject("user");
				setUserInfo(parseJsonToUserInfo(user));
			}
			if (json.has("content")) {
				JSONObject content = json.getJSONObject("content");
				try {
					mTaskModel = new Gson().fromJson(content.toString(), CPTaskResponseModel.CPTaskModel.class);
				} catch (Exception e) {
				}
			}
		} catch (JSONException e) {
			Log.e(getClass().getName(), "PublishTaskContent(byte[] data)" + e.toString());
		}
	}

	/**
	 * Fields are read in exactly writeToParcel's order: ints for id, day, like_count, activity_id
	 * and record_id, strings for the rest. Swapping any two reads would misalign every later
	 * field.
	 */
	public PublishTaskContent(Parcel source) {
		setUserInfo(ParcelUtils.readFromParcel(source, UserInfo.class));
		mTaskModel = new CPTaskResponseModel.CPTaskModel();
		mTaskModel.id = ParcelUtils.readIntFromParcel(source);
		mTaskModel.title = ParcelUtils.readFromParcel(source);
		mTaskModel.description = ParcelUtils.readFromParcel(source);
		mTaskModel.illustration = ParcelUtils.readFromParcel(source);
		mTaskModel.requestion = ParcelUtils.readFromParcel(source);
		mTaskModel.sample = ParcelUtils.readFromParcel(source);
		mTaskModel.day = ParcelUtils.readIntFromParcel(source);
		mTaskModel.mission_type = ParcelUtils.readFromParcel(source);
		mTaskModel.like_count = ParcelUtils.readIntFromParcel(source);
		mTaskModel.mission_status = ParcelUtils.readFromParcel(source);
		mTaskModel.activity_id = ParcelUtils.readIntFromParcel(source);
		mTaskModel.record_id = ParcelUtils.readIntFromParcel(source);
	}

	/**
	 * Returns "" rather than null when no model was decoded.
	 */
	public String getSummary() {
		if (mTaskModel != null) {
			return mTaskModel.title;
		}
		return "";
	}

	/**
	 * With a null model, Gson.toJson(null) gives "null", which new JSONObject rejects. The
	 * exception is then logged and null is returned, even if user info is set.
	 */
	@Override
	public byte[] encode() {
		JSONObject object = new JSONObject();
		byte[] message = null;
		try {

			if (this.getJSONUserInfo() != null) {
				object.putOpt("user", this.getJSONUserInfo());
			}

			// The model goes through a Gson string and back into a JSONObject so that it nests as
			// an object rather than as an escaped string.
			object.put("content", new JSONObject(new Gson().toJson(mTaskModel)));
			message = object.toString().getBytes("UTF-8");
		} catch (Exception e) {
			Log.e("CardInviteContent", "encode()" + e.toString());
		}
		return message;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, getUserInfo());
		// With a null model an empty model is written, since the constructor always reads twelve more
		// fields.
		CPTaskResponseModel.CPTaskModel model = mTaskModel != null ? mTaskModel : new CPTaskResponseModel.CPTaskModel();
		ParcelUtils.writeToParcel(dest, model.id);
		ParcelUtils.writeToParcel(dest, model.title);
		ParcelUtils.writeToParcel(dest, model.description);
		ParcelUtils.writeToParcel(dest, model.illustration);
		ParcelUtils.writeToParcel(dest, model.requestion);
		ParcelUtils.writeToParcel(dest, model.sample);
		ParcelUtils.writeToParcel(dest, model.day);
		ParcelUtils.writeToParcel(dest, model.mission_type);
		ParcelUtils.writeToParcel(dest, model.like_count);
		ParcelUtils.writeToParcel(dest, model.mission_status);
		ParcelUtils.writeToParcel(dest, model.activity_id);
		ParcelUtils.writeToParcel(dest, model.record_id);
	}
}
