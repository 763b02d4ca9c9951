/*
 * Carries a rating message, registered as a counted message type, holding a score, an optional tag
 * list and the sender's user info. It has two forms. One is a JSON body that encode builds and the
 * byte-array constructor reads back. The other is a Parcel that writeToParcel writes and the
 * Parcel constructor reads through CREATOR. The Parcel form holds only the score and user info, in
 * that order.
 */
package io.rong.imkit.model;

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

@MessageTag(value = "HPFilter:EvaMsg", flag = MessageTag.ISCOUNTED)
public class CommentContent extends MessageContent {

    public final static Parcelable.Creator<CommentContent> CREATOR = new Parcelable.Creator<CommentContent>() {

        public CommentContent createFromParcel(Parcel source) {
            return new CommentContent(source);
        }

        public CommentContent[] newArray(int size) {
            return new CommentContent[size];
        }
    };
    public final static String ID = "id";
    public final static String SCORE = "score";
    public final static String TAGS = "tags";
    private int scoreNum;
    private List<String> tags;

    public CommentContent() {

    }

    /**
     * Decodes the JSON body. Absent keys leave the score at 0 and user info unset, and invalid
     * JSON is logged and leaves the same defaults. The tags key is not read here.
     */
    public CommentContent(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has(SCORE)) {
                scoreNum = jsonObj.optInt(SCORE);
                Log.i("CommentTag", "score:" + scoreNum);
            }

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }


        } catch (JSONException e) {
            RLog.e(this, "JSONException", e.getMessage());
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them, score then user info, so a change on
     * one side needs the same change on the other.
     */
    public CommentContent(Parcel in) {
        scoreNum = ParcelUtils.readIntFromParcel(in);

        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();


        String stuNames = "";

        // Each tag is followed by a comma, so quick and kind become "quick,kind," with a trailing
        // comma; a null or empty list omits the tags key.
        if (tags != null && tags.size() > 0) {
            for (String tag : tags) {
                stuNames = stuNames + tag;//拼接为逗号分隔的字符串
                stuNames = stuNames + ",";

            }
            try {
                jsonObj.put("tags", stuNames);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        byte[] data = null;

        try {
            jsonObj.put(SCORE, scoreNum);

            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            // If a put or the UTF-8 conversion throws, the exception is printed and null is
            // returned.
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, scoreNum);

        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public int getScorenum() {
        return scoreNum;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setScorenum(int num) {
        this.scoreNum = num;
    }

}
