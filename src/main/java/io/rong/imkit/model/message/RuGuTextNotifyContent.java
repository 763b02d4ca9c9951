/*
 * Carries a notification message with a title, body text, entry text, digest, jump URL and minimum
 * version, and converts it between JSON bytes and an Android Parcel. The byte-array constructor
 * and encode are a pair: the six text fields sit inside a nested "content" object, and the
 * sender's user info sits beside it under "user". The Parcel constructor and writeToParcel are a
 * second pair and must keep the same field order. The tag marks these messages as stored and
 * counted toward unread totals.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;

import com.eldavik.im.base.log.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息会增加消息未读统计，会保存到数据库中
 */
@MessageTag(value = "RuGu:TextNotifyMsg", flag = MessageTag.ISCOUNTED)
public class RuGuTextNotifyContent
    extends MessageContent
{

    private String title;

    private String msgText;

    private String entryText;

    private String digest;

    private String url;

    /**
     * Stored under the JSON key "android_version", whose name differs from the field's.
     */
    private String minVersion;

    public String getTitle()
    {
        return title;
    }

    public String getMsgText()
    {
        return msgText;
    }

    public String getEntryText()
    {
        return entryText;
    }

    public String getDigest()
    {
        return digest;
    }

    public String getUrl()
    {
        return url;
    }

    public String getMinVersion()
    {
        return minVersion;
    }

    /**
     * Decodes UTF-8 JSON such as {"content":{"title":"Hi"},"user":{...}}. Any field whose key is
     * absent stays null. A JSON error is logged, and fields set before the error keep their
     * values.
     */
    public RuGuTextNotifyContent(byte[] data)
    {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {

        }

        try {

            JSONObject jsonObj = new JSONObject(jsonStr);

            // This lookup comes before the user check, so a payload without a "content" object
            // throws here and leaves even the user info unset.
            JSONObject contentObj = jsonObj.getJSONObject("content");

            if (jsonObj.has(KEY_USER)) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject(KEY_USER)));
            }

            if (contentObj.has(KEY_TITLE)) {
                title = contentObj.optString(KEY_TITLE);
            }

            if (contentObj.has(KEY_MESSAGE_TEXT)) {
                msgText = contentObj.optString(KEY_MESSAGE_TEXT);
            }

            if (contentObj.has(KEY_ENTRY_TEXT)) {
                entryText = contentObj.optString(KEY_ENTRY_TEXT);
            }

            if (contentObj.has(KEY_DIGEST)) {
                digest = contentObj.optString(KEY_DIGEST);
            }

            if (contentObj.has(KEY_JUMP_URL)) {
                url = contentObj.optString(KEY_JUMP_URL);
            }

            if (contentObj.has(KEY_MIN_VERSION)) {
                minVersion = contentObj.optString(KEY_MIN_VERSION);
            }

        } catch (JSONException e) {
            Logger.error(this.getClass().getName(), "encode()" + e.toString());
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: six strings, then the user
     * info.
     */
    protected RuGuTextNotifyContent(Parcel in)
    {
        this.title = in.readString();
        this.msgText = in.readString();
        this.entryText = in.readString();
        this.digest = in.readString();
        this.url = in.readString();
        this.minVersion = in.readString();
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

    }

    /**
     * putOpt drops null values, so unset fields are left out and decode back to null. Returns null
     * if building the JSON or the UTF-8 encoding fails.
     */
    @Override
    public byte[] encode()
    {

        byte[] data = null;

        JSONObject jsonObj = new JSONObject();

        try {

            JSONObject contentObj = new JSONObject();

            contentObj.putOpt(KEY_TITLE, title);
            contentObj.putOpt(KEY_MESSAGE_TEXT, msgText);
            contentObj.putOpt(KEY_ENTRY_TEXT, entryText);
            contentObj.putOpt(KEY_DIGEST, digest);
            contentObj.putOpt(KEY_JUMP_URL, url);
            contentObj.putOpt(KEY_MIN_VERSION, minVersion);

            jsonObj.putOpt("content", contentObj);

            // The "user" key is added only when getJSONUserInfo returns non-null, so a message
            // without user info has no "user" key.
            JSONObject userInfo = getJSONUserInfo();

            if (userInfo != null) {
                jsonObj.putOpt(KEY_USER, userInfo);
            }

            data = jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Logger.info(this.getClass().getName(), "encode()" + e.toString());
        }

        return data;

    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        //这里可继续增加你消息的属性

        dest.writeString(title);
        dest.writeString(msgText);
        dest.writeString(entryText);
        dest.writeString(digest);
        dest.writeString(url);
        dest.writeString(minVersion);
        // User info goes last, matching the Parcel constructor.
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    /**
     * Lets Android rebuild this message from a Parcel through the Parcel constructor.
     */
    public static final Creator<RuGuTextNotifyContent> CREATOR = new Creator<RuGuTextNotifyContent>()
    {

        @Override
        public RuGuTextNotifyContent createFromParcel(Parcel source)
        {
            return new RuGuTextNotifyContent(source);
        }

        @Override
        public RuGuTextNotifyContent[] newArray(int size)
        {
            return new RuGuTextNotifyContent[size];
        }
    };

    private static final String KEY_TITLE = "title";

    private static final String KEY_MESSAGE_TEXT = "message_text";

    private static final String KEY_DIGEST = "digest";

    private static final String KEY_ENTRY_TEXT = "entry_text";

    private static final String KEY_JUMP_URL = "jump_url";

    private static final String KEY_MIN_VERSION = "android_version";

    private static final String KEY_USER = "user";

}
