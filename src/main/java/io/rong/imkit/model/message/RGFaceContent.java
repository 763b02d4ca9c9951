/*
 * Sticker message content identified by an integer id and a type, plus optional user info. On the
 * wire, id and type sit in a "sticker" object as "id" and "t" beside "user". In a Parcel they
 * travel only inside the JSON string held in content, and the Parcel constructor parses them from
 * it again. Image URLs are built from a fixed base plus the id, chosen by type.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imkit.widget.provider.MyFavFaceProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(flag = MessageTag.ISCOUNTED, value = "HPFilter:StickerMsg") public class RGFaceContent extends MessageContent {

	private String content; // sticker JSON: {"id":..,"t":..}
	private int id;
	/**
	 * 0 for a static sticker, otherwise an animated one.
	 */
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public RGFaceContent() {
	}

	public static final Parcelable.Creator<RGFaceContent> CREATOR = new Parcelable.Creator<RGFaceContent>() {
		public RGFaceContent createFromParcel(Parcel source) {
			return new RGFaceContent(source);
		}

		public RGFaceContent[] newArray(int size) {
			return new RGFaceContent[size];
		}
	};

	/**
	 * Looks up a local path for this id through the provider singleton.
	 */
	public String getGifPath() {
		return MyFavFaceProvider.getInstance().getGifPath(id);
	}

	private String getBaseUrl() {
		return "http://imgcdn.example/uploads/emoticons/";
	}

	/**
	 * For id 42, type 0 gives base + "42" and any other type gives base + "thumb_42".
	 */
	public String getStaticUrl() {
		String baseUrl = getBaseUrl();
		if (type == 0) {
			return baseUrl + id;
		} else {
			return baseUrl + "thumb_" + id;
		}
	}

	/**
	 * Type 0 yields null. Any other type yields base + id, the same URL a type-0 sticker uses as
	 * its image.
	 */
	public String getGifUrl() {
		String baseUrl = getBaseUrl();
		if (type == 0) {
			return null;
		} else {
			return baseUrl + id;
		}
	}

	/**
	 * id and type come from the parcelled content string. Null content or non-integer values throw
	 * inside the try, which leaves both at 0.
	 */
	public RGFaceContent(Parcel in) {
		this.content = ParcelUtils.readFromParcel(in);
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
		try {
			JSONObject json = new JSONObject(content);
			if (json != null) {
				if (json.has("id")) {
					id = (Integer) json.opt("id");
				}
				if (json.has("t")) {
					type = (Integer) json.opt("t");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This also fills content, because writeToParcel carries id and type only through that string.
	 */
	public RGFaceContent(int id, int type) {
		this.id = id;
		this.type = type;
		JSONObject json = new JSONObject();
		try {
			JSONObject stickerjson = new JSONObject();
			stickerjson.put("id", id);
			stickerjson.put("t", type);
			json = stickerjson;
			content = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * "sticker" must be present. "user" is read with getJSONObject, so a missing user throws after
	 * id and type are set, leaving user info unset.
	 */
	public RGFaceContent(byte[] data) {
		JSONObject json = null;
		try {
			json = new JSONObject(new String(data, "UTF-8"));
			if (json != null) {
				JSONObject sticker = (JSONObject) json.opt("sticker");
				content = sticker.toString();
				if (sticker.has("id")) {
					id = (Integer) sticker.opt("id");
				}
				if (sticker.has("t")) {
					type = (Integer) sticker.opt("t");
				}
				JSONObject user = json.getJSONObject("user");
				this.setUserInfo(parseJsonToUserInfo(user));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The sticker object is rebuilt from id and type rather than from content.
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		byte[] jsonbyte = null;
		try {
			JSONObject sticker = new JSONObject();
			sticker.put("id", id);
			sticker.put("t", type);
			jsonObj.put("sticker", sticker);
			JSONObject user = getJSONUserInfo();
			if (user != null) {
				jsonObj.put("user", user);
			}
			jsonbyte = jsonObj.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonbyte;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, this.content);
		ParcelUtils.writeToParcel(dest, getUserInfo());
	}
}
