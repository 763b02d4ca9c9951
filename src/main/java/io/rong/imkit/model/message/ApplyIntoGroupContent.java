/*
 * Message content for a request to join a group. It carries the group (id, name), the applicant's
 * profile (gender, avatar URL, nickname, id), an introduction, a match rate string and sender user
 * info. encode writes
 * {"content":{"group":{...},"applicant":{...},"match_rate":...,"introduction":...},"user":{...}},
 * with Gson producing the nested objects. The Parcel form stores the group and applicant as Gson
 * strings in the order group, applicant, match rate, introduction, user, which differs from the
 * field declaration order.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;

import com.google.gson.Gson;
import com.eldavik.im.core.network.common.NoProguardObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "RuGu:GroupMemberApply", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ApplyIntoGroupContent extends MessageContent {

    public ApplicantContent applicant;
    public GroupContent group;
    public String introduction;
    public String match_rate;

    /**
     * Reads must follow writeToParcel's order exactly. A failure is printed and leaves the later
     * fields null.
     */
    protected ApplyIntoGroupContent(Parcel in) {
        try {
            group = new Gson().fromJson(in.readString(), GroupContent.class);
            applicant = new Gson().fromJson(in.readString(), ApplicantContent.class);
            match_rate = in.readString();
            introduction = in.readString();
            setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ApplyIntoGroupContent() {
    }

    /**
     * The group, the applicant and the top-level user object are required: a missing one throws,
     * is printed, and stops decoding, leaving later fields unset. A missing match_rate becomes an
     * empty string, while a JSON null introduction becomes Java null.
     */
    public ApplyIntoGroupContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            JSONObject object = json.getJSONObject("content");
            group = new Gson().fromJson(object.getJSONObject("group").toString(), GroupContent.class);
            applicant = new Gson().fromJson(object.getJSONObject("applicant").toString(), ApplicantContent.class);
            match_rate = object.optString("match_rate");
            introduction = object.isNull("introduction") ? null : object.optString("introduction");
            setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject contentObj = new JSONObject();
        JSONObject dataObj;
        byte[] ret = null;
        try {
            dataObj = new JSONObject();
            // A null group or applicant makes Gson emit null, the JSONObject parse fails, and
            // encode returns null.
            dataObj.put("group", new JSONObject(new Gson().toJson(group)));
            dataObj.put("applicant", new JSONObject(new Gson().toJson(applicant)));
            dataObj.put("match_rate", match_rate);
            dataObj.put("introduction", introduction);
            contentObj.put("content", dataObj);
            JSONObject userInfo = getJSONUserInfo();
            // The user key is left out when no user info is attached.
            if (userInfo != null) {
                contentObj.put("user", userInfo);
            }
            ret = contentObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(group));
        dest.writeString(new Gson().toJson(applicant));
        dest.writeString(match_rate);
        dest.writeString(introduction);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<ApplyIntoGroupContent> CREATOR = new Creator<ApplyIntoGroupContent>() {
        @Override
        public ApplyIntoGroupContent createFromParcel(Parcel in) {
            return new ApplyIntoGroupContent(in);
        }

        @Override
        public ApplyIntoGroupContent[] newArray(int size) {
            return new ApplyIntoGroupContent[size];
        }
    };

    /**
     * Gson fills these public fields from JSON keys with the same names, so renaming a field
     * changes the wire format.
     */
    public static class GroupContent implements NoProguardObject {
        public String id;
        public String name;
    }

    public static class ApplicantContent implements NoProguardObject {
        public int gender;
        public String avatar_url;
        public String nick_name;
        public String id;
    }
}
