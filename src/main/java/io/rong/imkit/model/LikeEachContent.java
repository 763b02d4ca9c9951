/*
 * A chat message payload tagged HPFilter:LikeMsg and counted, carrying one text plus optional
 * sender user info. Its JSON form is written by encode and read back by the byte array
 * constructor, under the keys content and user. Its parcel form is written by writeToParcel and
 * read by the Parcel constructor through CREATOR. Both paths need the same field order: the text
 * first, then the user.
 */
package io.rong.imkit.model;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HPFilter:LikeMsg", flag = MessageTag.ISCOUNTED)
public class LikeEachContent extends MessageContent {

    /**
     * Defaults to fixed text, which the no-argument constructor sets again; only the byte and
     * Parcel constructors replace it.
     */
    private String content = "i like u,hahhahahahah";
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public LikeEachContent(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public LikeEachContent() {
        content = "i like u,hahhahahahah";
    }


    public LikeEachContent(byte[] data) {
        // Null input keeps the default text and no user info.
        if (data == null)
            return;
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            if (jsonStr == null)
                return;
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj == null)
                return;

            // A missing "content" key makes opt return null, which replaces the default, and
            // encode then returns an empty array.
            content = (String) jsonObj.opt("content");

            // User info is parsed from the nested "user" object, matching encode.
            if (jsonObj.has("user"))
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        byte[] data = new byte[0];
        // With no text, encode returns a zero-length array and the user info is not sent.
        if (content != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("content", content);

                JSONObject jsonUser = getJSONUserInfo();
                if (jsonUser != null)
                {
                    jsonObj.put("user", jsonUser);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // getBytes() uses the platform default charset, which is UTF-8 on Android and matches
            // the decoding in the byte constructor.
            data = jsonObj.toString().getBytes();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor: the text first, then the user info.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<LikeEachContent> CREATOR = new Creator<LikeEachContent>() {

        @Override
        public LikeEachContent createFromParcel(Parcel source) {
            return new LikeEachContent(source);
        }

        @Override
        public LikeEachContent[] newArray(int size) {
            return new LikeEachContent[size];
        }
    };
}
