/*
 * Message content holding one text string plus optional user info, with the same layout as
 * LikeEachContent but registered under its own type name. The JSON form carries "content" and
 * "user", and the Parcel form carries content first, then user info.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldavik.im.core.chat.SayhiQuestionMarker;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.ISCOUNTED, value = "HPFilter:RecommendLikeMsg") public class RecommendLikeEachMessageContent extends MessageContent implements SayhiQuestionMarker {
	public static final Parcelable.Creator<RecommendLikeEachMessageContent> CREATOR = new Parcelable.Creator<RecommendLikeEachMessageContent>() {
		public RecommendLikeEachMessageContent createFromParcel(Parcel source) {
			return new RecommendLikeEachMessageContent(source);
		}

		public RecommendLikeEachMessageContent[] newArray(int size) {
			return new RecommendLikeEachMessageContent[size];
		}
	};
	/**
	 * This default text is kept only by the no-arg constructor and by the byte[] constructor when
	 * data is null.
	 */
	private String content = "i like u,hahhahahahah";

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public RecommendLikeEachMessageContent() {
		this.content = "i like u,hahhahahahah";
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Must match the Parcel constructor's order: content first, then user info.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, this.content);
		ParcelUtils.writeToParcel(dest, getUserInfo());
	}

	public RecommendLikeEachMessageContent(Parcel in) {
		this.content = ParcelUtils.readFromParcel(in);
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
	}

	/**
	 * User info is read from the "user" object; a missing "content" key sets
	 * content to null.
	 */
	public RecommendLikeEachMessageContent(byte[] data) {
		if (data != null) {
			try {
				String jsonstr = new String(data, "UTF-8");
				if (jsonstr != null) {
					JSONObject json = new JSONObject(jsonstr);
					if (json != null) {
						this.content = (String) json.opt("content");
						// A "user" value that is not an object throws JSONException here, after
						// content has already been assigned.
						if (json.has("user")) {
							setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Null content returns an empty array without user info. getBytes() uses the platform default
	 * charset, which is UTF-8 on Android.
	 */
	public byte[] encode() {
		JSONObject jsonObj;
		if (this.content != null) {
			jsonObj = new JSONObject();
			try {
				jsonObj.put("content", this.content);
				JSONObject user = getJSONUserInfo();
				if (user != null) {
					jsonObj.put("user", user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObj.toString().getBytes();
		}
		return new byte[0];
	}
}
