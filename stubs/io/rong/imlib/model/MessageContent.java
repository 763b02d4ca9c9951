// Stand-in for the chat SDK's io.rong.imlib.model.MessageContent (see io.rong.imlib.RongIMClient).
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a message. Each concrete type carries an {@link io.rong.imlib.MessageTag}, writes
 * itself with {@link #encode()} (UTF-8 JSON) and is rebuilt on the receiving side through its
 * {@code (byte[])} constructor.
 */
public abstract class MessageContent implements Parcelable {

    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;

    protected MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        this.userInfo = info;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo info) {
        this.mentionedInfo = info;
    }

    /** The user info as the JSON object that {@link #parseJsonToUserInfo} reads, or null. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", userInfo.getUserId());
            obj.putOpt("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                obj.put("portrait", userInfo.getPortraitUri().toString());
            }
        } catch (JSONException e) {
            return null;
        }
        return obj;
    }

    public UserInfo parseJsonToUserInfo(JSONObject obj) {
        if (obj == null || TextUtils.isEmpty(obj.optString("id"))) {
            return null;
        }
        String portrait = obj.optString("portrait", null);
        return new UserInfo(obj.optString("id"), obj.optString("name", null),
                TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }

    /** The mentioned info as JSON, or null when there is none. */
    public JSONObject getJsonMentionInfo() {
        try {
            return mentionedInfo == null ? null : mentionedInfo.toJson();
        } catch (JSONException e) {
            return null;
        }
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject obj) {
        return obj == null ? null : MentionedInfo.fromJson(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
