/*
 * Represents an invitation into a group, made of a group summary, the inviter's profile and the
 * sender's UserInfo. The two nested classes are converted with Gson. In JSON they sit as "group"
 * and "inviter" inside a "content" object next to "user"; in a Parcel they travel as two Gson JSON
 * strings followed by the user info.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.eldavik.im.core.network.common.NoProguardObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "RuGu:GroupMemberInvited", flag = MessageTag.ISCOUNTED)
public class InviteIntoGroupContent extends MessageContent {

    public GroupContent group;
    public InviterContent inviter;

    /**
     * Gson maps these public field names directly to JSON keys, so renaming a field changes the
     * wire format.
     */
    public static class GroupContent implements NoProguardObject {
        public String id;
        public String gid;// 群gid
        public String name; // 群名称
        public String icon; // 群头像
        public int members_count; // 成员数量
    }

    public static class InviterContent implements NoProguardObject {
        public String id;
        public String avatar_url;
        public String nick_name;
    }

    public InviteIntoGroupContent() {
    }

    /**
     * Reads the group string, then the inviter string, then the user info, matching writeToParcel;
     * an exception is printed and fields read before it keep their values.
     */
    protected InviteIntoGroupContent(Parcel in) {
        try {
            group = new Gson().fromJson(in.readString(), GroupContent.class);
            inviter = new Gson().fromJson(in.readString(), InviterContent.class);
            setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key read here is required: a missing "content", "group", "inviter" or "user" throws,
     * and fields set before that point stay set, so a message without "user" still gets group and
     * inviter.
     */
    public InviteIntoGroupContent(byte[] data) {
        try {
            JSONObject object = new JSONObject(new String(data, "UTF-8"));
            JSONObject content = object.getJSONObject("content");
            group = new Gson().fromJson(content.getJSONObject("group").toString(), GroupContent.class);
            inviter = new Gson().fromJson(content.getJSONObject("inviter").toString(), InviterContent.class);
            setUserInfo(parseJsonToUserInfo(object.getJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson turns a null group or inviter into the text "null", which new JSONObject rejects, so
     * both must be non-null for this to return bytes rather than null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject userJson = getJSONUserInfo();
            JSONObject contentJSON = new JSONObject();
            contentJSON.put("group", new JSONObject(new Gson().toJson(group)));
            contentJSON.put("inviter", new JSONObject(new Gson().toJson(inviter)));
            jsonObject.put("content", contentJSON);
            if (userJson != null) {
                jsonObject.put("user", userJson);
            }
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null group or inviter is written as "null", which Gson's fromJson in the Parcel
        // constructor reads back as null.
        parcel.writeString(new Gson().toJson(group));
        parcel.writeString(new Gson().toJson(inviter));
        ParcelUtils.writeToParcel(parcel, getUserInfo());
    }

    public static final Parcelable.Creator<InviteIntoGroupContent> CREATOR = new Parcelable.Creator<InviteIntoGroupContent>() {

        @Override
        public InviteIntoGroupContent createFromParcel(Parcel source) {
            return new InviteIntoGroupContent(source);
        }

        @Override
        public InviteIntoGroupContent[] newArray(int size) {
            return new InviteIntoGroupContent[size];
        }
    };
}
