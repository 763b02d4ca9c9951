/*
 * Custom message content tagged HPFilter:EvaMsg, flagged as counted and persisted, carrying a
 * score, a tag list and user info. encode writes the tags as one comma-terminated string, the
 * score and the user as UTF-8 JSON. The byte[] constructor reads back only score and user, so tags
 * are not restored from bytes. The Parcel form carries score then user info, and writeToParcel and
 * the Parcel constructor must keep that order.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imkit.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HPFilter:EvaMsg",flag = MessageTag.ISCOUNTED |MessageTag.ISPERSISTED)
public class CommentContent extends MessageContent {

	/**
	 * Id
	 */
	public static final String ID = "id";

	/**
	 * Score
	 */
	public static final String SCORE = "score";

	/**
	 * Tags
	 */
	public static final String TAGS = "tags";


	private int scoreNum;
	private List<String> tags;

	public CommentContent() {
	}

	public CommentContent(byte[] data) {
		String jsonStr = null;

		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			// The has check leaves scoreNum at 0 when the key is absent.
			if(jsonObject.has(SCORE)) {
				this.scoreNum = jsonObject.optInt(SCORE);
				Log.i("CommentContent", "score:" + scoreNum);
			}

			if (jsonObject.has("user")) {
				setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
			}

		} catch (JSONException e) {
			RLog.e(this, "JSONException", e.getMessage());
		}

	}

	@Override
	public byte[] encode() {
		JSONObject jsonObject = new JSONObject();
		
		// A null or empty list omits the key. For example, tags [a, b] become "a,b," with a
		// trailing comma.
		if(tags!=null&&tags.size()>0) {
			String tagsStr = "";
			for(String tag:tags) {
				tagsStr += tag + ",";
			}
			try {
				jsonObject.put(TAGS, tagsStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		

		byte[] data = null;

		try {
			// The score is always written, as 0 when it was never set.
			jsonObject.put(SCORE, scoreNum);
			if (getJSONUserInfo() != null) {
				jsonObject.putOpt("user", getJSONUserInfo());
			}
			data = jsonObject.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is null if building the JSON or encoding it threw.
		return data;
	}


	public CommentContent(Parcel in) {
		this.scoreNum = ParcelUtils.readIntFromParcel(in);
		// Reads in the same order that writeToParcel writes: score first, then user info.
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
	}

	public static final Parcelable.Creator<CommentContent> CREATOR = new Parcelable.Creator<CommentContent>() {

		@Override
		public CommentContent createFromParcel(Parcel source) {
			return new CommentContent(source);
		}

		@Override
		public CommentContent[] newArray(int size) {
			return new CommentContent[size];
		}
	};


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, this.scoreNum);
		ParcelUtils.writeToParcel(dest, this.getUserInfo());
	}


	public int getScorenum() {
		return scoreNum;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setScorenum(int scoreNum) {
		this.scoreNum = scoreNum;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
