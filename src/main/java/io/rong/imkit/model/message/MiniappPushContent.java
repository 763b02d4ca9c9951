/*
 * Message content for a mini-app push card: title, digest, image, entry text, news info and an
 * integer mini-app id, plus optional user info. encode nests the six fields in a "content" object
 * next to "user". The byte[] constructor accepts both that nested layout and a flat one with the
 * fields at the top level. writeToParcel and the Parcel constructor share one fixed field order,
 * with user info first and the int id last.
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

@MessageTag(flag = MessageTag.ISCOUNTED, value = "RuGu:MiniappChatPushMsg") public class MiniappPushContent extends MessageContent {
	private String title;
	private String digest;
	private String image;
	private String entry;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * These keys are shared by encode and the byte[] constructor; the entry field travels under
	 * "entry_text".
	 */
	private static final String JSON_NAME_TITLE = "title";
	private static final String JSON_NAME_DIGEST = "digest";

	private static final String JSON_NAME_IMAGE = "image";
	private static final String JSON_NAME_ENTRY = "entry_text";
	private static final String JSON_NAME_NEWSINFO = "news_info";
	private static final String JSON_NAME_MINIAPPID = "miniapp_id";

	public String getNewsInfo() {
		return newsInfo;
	}

	public void setNewsInfo(String newsInfo) {
		this.newsInfo = newsInfo;
	}

	public int getMiniappId() {
		return miniappId;
	}

	public void setMiniappId(int miniappId) {
		this.miniappId = miniappId;
	}

	private String newsInfo;
	private int miniappId;

	public static final Parcelable.Creator<MiniappPushContent> CREATOR = new Parcelable.Creator<MiniappPushContent>() {
		public MiniappPushContent createFromParcel(Parcel source) {
			return new MiniappPushContent(source);
		}

		public MiniappPushContent[] newArray(int size) {
			return new MiniappPushContent[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * This order must mirror the Parcel constructor: user info, five strings, then the int. A new
	 * field has to go at the same position in both.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, getUserInfo());
		ParcelUtils.writeToParcel(dest, title);
		ParcelUtils.writeToParcel(dest, digest);
		ParcelUtils.writeToParcel(dest, image);
		ParcelUtils.writeToParcel(dest, entry);
		ParcelUtils.writeToParcel(dest, newsInfo);
		ParcelUtils.writeToParcel(dest, miniappId);

	}

	/**
	 * User info is read first to keep the parcel order, but it is applied only after the other
	 * fields are set.
	 */
	public MiniappPushContent(Parcel in) {
		UserInfo userInfo = ParcelUtils.readFromParcel(in, UserInfo.class);
		title = ParcelUtils.readFromParcel(in);
		digest = ParcelUtils.readFromParcel(in);
		image = ParcelUtils.readFromParcel(in);
		entry = ParcelUtils.readFromParcel(in);
		newsInfo = ParcelUtils.readFromParcel(in);
		miniappId = ParcelUtils.readIntFromParcel(in);
		setUserInfo(userInfo);
	}

	public MiniappPushContent() {

	}

	public MiniappPushContent(byte[] data) {
		String jsonstr = null;
		try {
			jsonstr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		Log.d(getClass().getName(), "MiniappPushContent:" + jsonstr);
		try {
			JSONObject json = new JSONObject(jsonstr);
			// A "user" value that is not an object makes getJSONObject throw, and the catch below
			// then leaves every field unset.
			if (json.has("user")) {
				JSONObject user = json.getJSONObject("user");

				setUserInfo(parseJsonToUserInfo(user));
			}

			// optString yields "" for absent keys and optInt yields 0. So
			// {"content":{"title":"A","miniapp_id":7}} decodes to title "A", miniappId 7 and empty
			// strings for the other four fields.
			if (json.has("content")) {
				JSONObject content = json.getJSONObject("content");
				title = content.optString(JSON_NAME_TITLE);
				digest = content.optString(JSON_NAME_DIGEST);
				image = content.optString(JSON_NAME_IMAGE);
				entry = content.optString(JSON_NAME_ENTRY);
				newsInfo = content.optString(JSON_NAME_NEWSINFO);
				miniappId = content.optInt(JSON_NAME_MINIAPPID);
			} else {
				// This is the flat layout: {"title":"A","miniapp_id":7} decodes to the same values
				// as the nested example.
				title = json.optString(JSON_NAME_TITLE);
				digest = json.optString(JSON_NAME_DIGEST);
				image = json.optString(JSON_NAME_IMAGE);
				entry = json.optString(JSON_NAME_ENTRY);
				newsInfo = json.optString(JSON_NAME_NEWSINFO);
				miniappId = json.optInt(JSON_NAME_MINIAPPID);
			}
		} catch (JSONException e) {
			Log.e(getClass().getName(), "CardInviteContent(byte[] data)" + e.toString());
		}
	}

	/**
	 * putOpt skips null values, so a null title is omitted and decodes back as "". miniappId is
	 * always written, including 0. Any failure is logged and null is returned.
	 */
	@Override
	public byte[] encode() {
		JSONObject object = new JSONObject();
		byte[] message = null;
		try {

			if (this.getJSONUserInfo() != null) {
				object.putOpt("user", this.getJSONUserInfo());
			}

			JSONObject content = new JSONObject();
			content.putOpt(JSON_NAME_TITLE, title);
			content.putOpt(JSON_NAME_DIGEST, digest);
			content.putOpt(JSON_NAME_IMAGE, image);
			content.putOpt(JSON_NAME_ENTRY, entry);
			content.putOpt(JSON_NAME_NEWSINFO, newsInfo);
			content.putOpt(JSON_NAME_MINIAPPID, miniappId);
			object.putOpt("content", content);
			message = object.toString().getBytes("UTF-8");
		} catch (Exception e) {
			Log.e("CardInviteContent", "encode()" + e.toString());
		}
		return message;
	}
}
