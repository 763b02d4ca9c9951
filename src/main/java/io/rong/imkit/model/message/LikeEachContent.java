/*
 * Message content holding one text string plus optional sender user info. It travels between
 * processes as a Parcel and over the wire as JSON bytes. encode writes {"content": ..., "user":
 * {...}} and the byte[] constructor reads the same two keys back. writeToParcel and the Parcel
 * constructor pass content first and user info second. A new instance starts with a fixed default
 * text.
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

@MessageTag(flag = MessageTag.ISCOUNTED, value = "HPFilter:LikeMsg")
public class LikeEachContent extends MessageContent implements SayhiQuestionMarker {
    public static final Parcelable.Creator<LikeEachContent> CREATOR = new Parcelable.Creator<LikeEachContent>() {
        public LikeEachContent createFromParcel(Parcel source) {
            return new LikeEachContent(source);
        }

        public LikeEachContent[] newArray(int size) {
            return new LikeEachContent[size];
        }
    };
    private String content = "i like u,hahhahahahah";

    public LikeEachContent() {
        this.content = "i like u,hahhahahahah";
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads in this same order, content then user info, so both sides must
     * change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public LikeEachContent(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Null data leaves the default text in place. A parse failure is printed and swallowed, and
     * the object keeps whatever was assigned before it. A missing "content" key sets content to
     * null, replacing the default.
     */
    public LikeEachContent(byte[] data) {
        if (data != null) {
            try {
                String jsonstr = new String(data, "UTF-8");
                if (jsonstr != null) {
                    JSONObject json = new JSONObject(jsonstr);
                    if (json != null) {
                        this.content = (String) json.opt("content");
                        // User info is parsed from the "user" object that encode nests it under.
                        JSONObject user = json.optJSONObject("user");
                        if (user != null) {
                            setUserInfo(parseJsonToUserInfo(user));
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
     * Null content returns an empty array and drops the user info as well. getBytes() uses the
     * platform default charset, which is UTF-8 on Android and matches the decoder.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        if (this.content != null) {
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
