/*
 * Message content carrying an activity reference (id and type) plus an optional text message. It
 * is flagged as both persisted and counted under its message tag. It has two serialized forms:
 * JSON bytes shaped {"content":{"activity":{...},"message":...},"user":{...}} for encode and the
 * byte constructor, and a Parcel holding the message, then the activity as a Gson string, then
 * user info. The Parcel constructor must read in the same order that writeToParcel writes.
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

@MessageTag(value = "RuGu:ActivityCheckDeadline", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ActivityCheckDeadlineContent extends MessageContent {

    public ActivityContent activity;
    public String message;

    /**
     * Any read failure is printed and leaves the remaining fields null instead of failing the
     * unparceling.
     */
    protected ActivityCheckDeadlineContent(Parcel in) {
        try {
            message = in.readString();
            activity = new Gson().fromJson(in.readString(), ActivityContent.class) ;
            setUserInfo(ParcelUtils.readFromParcel(in,UserInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ActivityCheckDeadlineContent() {
    }

    /**
     * The top-level user object is read last, so when it is absent the activity and message are
     * already set but no user info is attached. An explicit JSON null message becomes Java null,
     * not the text "null".
     */
    public ActivityCheckDeadlineContent(byte[] data) {
        try {
            JSONObject content = new JSONObject(new String(data, "UTF-8"));
            JSONObject object = content.getJSONObject("content");
            activity =  new Gson().fromJson(object.getJSONObject("activity").toString(), ActivityContent.class) ;
            message = object.isNull("message") ? null : object.optString("message");
            setUserInfo(parseJsonToUserInfo(content.getJSONObject("user")));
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
            // Gson output is re-parsed so the activity nests as a JSON object. A null activity
            // serializes to null, the parse fails, and encode returns null.
            dataObj.put("activity", new JSONObject(new Gson().toJson(activity)));
            dataObj.put("message", message);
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
        dest.writeString(message);
        // The activity travels as a JSON string, which the Parcel constructor turns back into an
        // object with Gson.
        dest.writeString(new Gson().toJson(activity));
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<ActivityCheckDeadlineContent> CREATOR = new Creator<ActivityCheckDeadlineContent>() {
        @Override
        public ActivityCheckDeadlineContent createFromParcel(Parcel in) {
            return new ActivityCheckDeadlineContent(in);
        }

        @Override
        public ActivityCheckDeadlineContent[] newArray(int size) {
            return new ActivityCheckDeadlineContent[size];
        }
    };


    /**
     * Gson fills these public fields from the JSON keys id and type, matched by name.
     */
    public static class ActivityContent implements NoProguardObject {
        public String id;
        public String type;
    }
}
