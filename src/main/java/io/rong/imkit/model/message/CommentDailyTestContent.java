/*
 * Carries a comment message: five comment strings, an id, an icon and user info. The message is
 * both counted and stored, as the combined flags on its tag show. encode() writes the fields as
 * UTF-8 JSON and the byte-array constructor reads them back; writeToParcel and the Parcel
 * constructor pass them between Android components in one fixed order. Outside the Parcel and JSON
 * paths, fields are filled through the plain setters or the five-argument constructor.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "HPFilter:CommentMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CommentDailyTestContent extends MessageContent {

	/**
	 * icon is read and written through getImg/setImg and travels under the JSON key "icon".
	 */
	private String id, icon;
	
	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return icon;
    }

    public void setImg(String _icon) {
        this.icon = _icon;
    }

	private String kCommentType;
	private String kSceneIdType;
	private String kSceneUidType;
	private String kSceneTitleType;
	private String kCommentReplyRcidType;

	public CommentDailyTestContent() {
	}

	/**
	 * Reads in the exact order writeToParcel writes: the five comment strings, then user info, id
	 * and icon. Any change to one method must be made to the other as well.
	 */
	public CommentDailyTestContent(Parcel in) {

		setkCommentType(ParcelUtils.readFromParcel(in));
		setkSceneIdType(ParcelUtils.readFromParcel(in));
		setkSceneUidType(ParcelUtils.readFromParcel(in));
		setkSceneTitleType(ParcelUtils.readFromParcel(in));
		setkCommentReplyRcidType(ParcelUtils.readFromParcel(in));
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
		setId(ParcelUtils.readFromParcel(in));
		setImg(ParcelUtils.readFromParcel(in));
	}

	/**
	 * Sets only the five comment fields; id, icon and user info stay null until they are set
	 * separately.
	 */
	public CommentDailyTestContent(String commentType, String sceneIdType,
                                   String sceneUidType, String sceneTitleType,
                                   String commentReplyRcidType) {
		this.kCommentType = commentType;
		this.kSceneIdType = sceneIdType;
		this.kSceneUidType = sceneUidType;
		this.kSceneTitleType = sceneTitleType;
		this.kCommentReplyRcidType = commentReplyRcidType;
	}

	/**
	 * Each key is read only when it is present. Most string fields are cast directly, so a
	 * non-string value throws ClassCastException; the catch prints it, and that field and every
	 * later one stay unset. kSceneIdType uses String.valueOf instead, which turns the number
	 * written by encode() back into text: 12 becomes "12".
	 */
	public CommentDailyTestContent(byte[] data) {
		try {

			JSONObject jsnobject = new JSONObject(new String(data, "UTF-8"));

			if (jsnobject.has("kCommentType")) {
				kCommentType = (String) jsnobject.opt("kCommentType");
			}

			if (jsnobject.has("kSceneIdType")) {
				kSceneIdType = String.valueOf(jsnobject.opt("kSceneIdType"));
			}

			if (jsnobject.has("kSceneUidType")) {
				kSceneUidType = (String) jsnobject.opt("kSceneUidType");
			}

			if (jsnobject.has("kSceneTitleType")) {
				kSceneTitleType = (String) jsnobject.opt("kSceneTitleType");
			}

			if (jsnobject.has("kCommentReplyRcidType")) {
				kCommentReplyRcidType = (String) jsnobject
						.opt("kCommentReplyRcidType");
			}
			
			if (jsnobject.has("user")) {
				setUserInfo(parseJsonToUserInfo(jsnobject.getJSONObject("user")));
			}

			if (jsnobject.has("id")) {
                id = (String) jsnobject.opt("id");
            }

            if (jsnobject.has("icon")) {
                icon = (String) jsnobject.opt("icon");
            }

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public byte[] encode() {
		
		JSONObject jsonobj = new JSONObject();

		try {

			// Wraps the comment in curly quotes unless it already starts and ends with them.
			// "nice" becomes "“nice”", while "“nice”" is left as it is. Decoding keeps the quotes,
			// so encoding a decoded message again does not add a second pair.
			if (kCommentType != null)
				jsonobj.put("kCommentType", kCommentType.startsWith("“") && kCommentType.endsWith("”") ? kCommentType : "“" + kCommentType+  "”");

			// Written as a JSON number. A non-numeric value such as "abc" makes Integer.valueOf
			// throw; the catch prints the error and encode() returns null.
			if (kSceneIdType != null)
				jsonobj.put("kSceneIdType", Integer.valueOf(kSceneIdType));

			if (kSceneUidType != null)
				jsonobj.put("kSceneUidType", kSceneUidType);

			if (kSceneTitleType != null)
				jsonobj.put("kSceneTitleType", kSceneTitleType);

			if (kCommentReplyRcidType != null)
				jsonobj.put("kCommentReplyRcidType", kCommentReplyRcidType);

			if (getJSONUserInfo() != null) {
				jsonobj.putOpt("user", getJSONUserInfo());
			}

			if (id != null)
				jsonobj.put("id", id);

			if (icon != null)
				jsonobj.put("icon", icon);

			return jsonobj.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the order the Parcel constructor reads: the comment strings, then user info, id
	 * and icon.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {

		ParcelUtils.writeToParcel(parcel, kCommentType);
		ParcelUtils.writeToParcel(parcel, kSceneIdType);
		ParcelUtils.writeToParcel(parcel, kSceneUidType);
		ParcelUtils.writeToParcel(parcel, kSceneTitleType);
		ParcelUtils.writeToParcel(parcel, kCommentReplyRcidType);
		ParcelUtils.writeToParcel(parcel, getUserInfo());
		ParcelUtils.writeToParcel(parcel, id);
		ParcelUtils.writeToParcel(parcel, icon);
	}

	public static final Parcelable.Creator<CommentDailyTestContent> CREATOR = new Parcelable.Creator<CommentDailyTestContent>() {
		public CommentDailyTestContent createFromParcel(Parcel source) {
			return new CommentDailyTestContent(source);
		}

		public CommentDailyTestContent[] newArray(int size) {
			return new CommentDailyTestContent[size];
		}
	};

	public String getkCommentType() {
		return kCommentType;
	}

	public void setkCommentType(String kCommentType) {
		this.kCommentType = kCommentType;
	}

	public String getkSceneIdType() {
		return kSceneIdType;
	}

	public void setkSceneIdType(String kSceneIdType) {
		this.kSceneIdType = kSceneIdType;
	}

	public String getkSceneUidType() {
		return kSceneUidType;
	}

	public void setkSceneUidType(String kSceneUidType) {
		this.kSceneUidType = kSceneUidType;
	}

	public String getkSceneTitleType() {
		return kSceneTitleType;
	}

	public void setkSceneTitleType(String kSceneTitleType) {
		this.kSceneTitleType = kSceneTitleType;
	}

	public String getkCommentReplyRcidType() {
		return kCommentReplyRcidType;
	}

	public void setkCommentReplyRcidType(String kCommentReplyRcidType) {
		this.kCommentReplyRcidType = kCommentReplyRcidType;
	}

}
