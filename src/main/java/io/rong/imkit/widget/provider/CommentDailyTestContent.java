/*
 * A comment message payload tagged HPFilter:CommentMsg and counted. It carries five comment and
 * scene strings plus id, icon and optional user info. encode writes these fields as UTF-8 JSON,
 * and the byte array constructor reads the same keys back. The scene id is a number in JSON but a
 * String in this class, and each direction converts it. writeToParcel and the Parcel constructor
 * must agree on one fixed order of eight fields. Any decoding failure is swallowed, so a bad
 * payload leaves null fields rather than an exception.
 */
package io.rong.imkit.widget.provider;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "HPFilter:CommentMsg", flag = MessageTag.ISCOUNTED)
public class CommentDailyTestContent extends MessageContent {

    /**
     "kCommentType": String, 评论类型
     "kSceneIdType": Int, 测试id
     "kSceneUidType": String, 场景的uid
     "kSceneTitleType": String, 场景title
     "kCommentReplyRcidType": String, 这条评论回复的rcId
     */
    private String id;
    /**
     * Exposed through getImg and setImg; the JSON key and the parcel slot both keep the name icon.
     */
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads the icon field despite the Img name.
     */
    public String getImg() {
        return icon;
    }

    public void setImg(String img) {
        this.icon = img;
    }

    private String kCommentType;

    private String kSceneIdType;

    private String kSceneUidType;

    private String kSceneTitleType;

    private String kCommentReplyRcidType;

    public CommentDailyTestContent() {
        super();
    }

    public CommentDailyTestContent(String kCommentType, String kSceneIdType, String kSceneUidType, String kSceneTitleType, String kCommentReplyRcidType) {
        super();
        this.kCommentType = kCommentType;
        this.kSceneIdType = kSceneIdType;
        this.kSceneUidType = kSceneUidType;
        this.kSceneTitleType = kSceneTitleType;
        this.kCommentReplyRcidType = kCommentReplyRcidType;
    }

    /**
     * 初始化。
     *
     * @param data 生成消息内容
     */
    public CommentDailyTestContent(byte[] data) {

        // Any exception, from null data, bad UTF-8 or malformed JSON, is caught below. Fields read
        // before the failure keep their values, and the rest stay null.
        try {
            JSONObject jsonObj = null;

            jsonObj = new JSONObject(new String(data, "UTF-8"));

            if (jsonObj != null) {

                if (jsonObj.has("kCommentType")) {
                    kCommentType = (String) jsonObj.opt("kCommentType");
                }

                if (jsonObj.has("kSceneIdType")) {
                    // String.valueOf turns the numeric JSON value into text, for example 42
                    // becomes "42"; encode converts it back.
                    kSceneIdType = String.valueOf(jsonObj.opt("kSceneIdType"));
                }

                if (jsonObj.has("kSceneUidType")) {
                    kSceneUidType = (String) jsonObj.opt("kSceneUidType");
                }

                if (jsonObj.has("kSceneTitleType")) {
                    kSceneTitleType = (String) jsonObj.opt("kSceneTitleType");
                }

                if (jsonObj.has("kCommentReplyRcidType")) {
                    kCommentReplyRcidType = (String) jsonObj.opt("kCommentReplyRcidType");
                }

                if (jsonObj.has("user")) {
                    this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
                }
                if (jsonObj.has("id")) {
                    id = (String) jsonObj.opt("id");
                }
                if (jsonObj.has("icon")) {
                    icon = (String) jsonObj.opt("icon");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        byte[] data = null;
        try {
            // Each field is written only when non-null, so the decoding constructor's has() checks
            // leave absent ones null.
            if (kCommentType != null) {
                // Wraps the type in curly quotes. Decoding does not strip them, so a value that
                // is already wrapped is sent as is.
                jsonObj.put("kCommentType", kCommentType.startsWith("“") && kCommentType.endsWith("”") ? kCommentType : "“"+kCommentType+"”");
            }
            if (kSceneIdType != null) {
                // Sent as a number: "42" becomes 42. Non-numeric text throws, is caught below, and
                // encode then returns null.
                jsonObj.put("kSceneIdType", Integer.valueOf(kSceneIdType));
            }
            if (kSceneUidType != null) {
                jsonObj.put("kSceneUidType", kSceneUidType);
            }
            if (kSceneTitleType != null) {
                jsonObj.put("kSceneTitleType", kSceneTitleType);
            }
            if (kCommentReplyRcidType != null) {
                jsonObj.put("kCommentReplyRcidType", kCommentReplyRcidType);
            }
            // id and icon are encoded when set, so they survive a round trip through encode.
            jsonObj.putOpt("id", id);
            jsonObj.putOpt("icon", icon);
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            // UTF-8 here matches the charset the byte array constructor decodes with.
            data = jsonObj.toString().getBytes("UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when any step above threw.
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order is fixed: five strings, then the user, id and icon. The Parcel constructor
        // reads them back in exactly this sequence.
        ParcelUtils.writeToParcel(dest, kCommentType);
        ParcelUtils.writeToParcel(dest, kSceneIdType);
        ParcelUtils.writeToParcel(dest, kSceneUidType);
        ParcelUtils.writeToParcel(dest, kSceneTitleType);
        ParcelUtils.writeToParcel(dest, kCommentReplyRcidType);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, id);
        ParcelUtils.writeToParcel(dest, icon);
    }

    public static final Creator<CommentDailyTestContent> CREATOR = new Creator<CommentDailyTestContent>() {

        @Override
        public CommentDailyTestContent createFromParcel(Parcel source) {
            return new CommentDailyTestContent(source);
        }

        @Override
        public CommentDailyTestContent[] newArray(int size) {
            return new CommentDailyTestContent[size];
        }
    };


    /**
     * Uses the setters, reading in the same order writeToParcel wrote.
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
