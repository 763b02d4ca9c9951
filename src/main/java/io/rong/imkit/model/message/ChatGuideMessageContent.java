/*
 * Carries a greeting guide message that is stored by the messaging library and holds a chat scene,
 * three tag lists, two avatar URLs, a match rate, a nickname, a match reason and user info. New
 * messages are made through Builder and build(), and getDefault() returns one shared empty
 * instance. For transport, encode() writes the fields as UTF-8 JSON and the byte-array constructor
 * reads them back under the same keys. Between Android components the object goes through a
 * Parcel: writeToParcel and the protected Parcel constructor must handle the fields in the same
 * order.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.eldavik.im.core.chat.SayhiQuestionMarker;
import com.eldavik.im.core.chat.ChatEntryType;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天引导性消息
 */

@MessageTag(value = "HPFilter:GreetingMsg", flag = MessageTag.ISPERSISTED)
public final class ChatGuideMessageContent extends MessageContent implements SayhiQuestionMarker {
    private static final String KEY_USER = "user";
    private static final String KEY_CHAT_SCENE = "chatoringinFrom";
    private static final String KEY_BASIC_TAGS = "basicTags";
    private static final String KEY_LITERATURE_TAGS = "literatureTags";
    private static final String KEY_INTEREST_TAGS = "interestTags";
    private static final String KEY_SEND_USER_AVATAR_URL = "sendUserAvatarUrl";
    private static final String KEY_RECIVE_USER_AVATAR_URL = "reciveUserAvatarUrl";
    private static final String KEY_MATCH_RATE = "matchRate";
    private static final String KEY_RECIVE_USER_NICK_NAME = "reciveUserNickName";
    private static final String KEY_MATCH_REASON = "match_reason";

    /**
     * Built from an empty Builder, so its scene is NONE, matchRate is 0 and every other field,
     * user info included, is null; getDefault() returns this same object on each call.
     */
    private static final ChatGuideMessageContent DEFAULT = new Builder().build();

    private ChatEntryType chatScene;
    private ArrayList<String> basicTags;
    private ArrayList<String> literatureTags;
    private ArrayList<String> interestTags;
    private String sendUserAvatarUrl;
    private String reciveUserAvatarUrl;
    private int matchRate;
    private String reciveUserNickName;
    private String matchReason;

    /**
     * Takes the builder's values by reference, so a tag list passed to the Builder is the same
     * list object this message holds; user info goes through the inherited setter because it is
     * not a field of this class.
     */
    private ChatGuideMessageContent(Builder builder) {
        this.chatScene = builder.chatScene;
        this.basicTags = builder.basicTags;
        this.literatureTags = builder.literatureTags;
        this.interestTags = builder.interestTags;
        this.sendUserAvatarUrl = builder.sendUserAvatarUrl;
        this.reciveUserAvatarUrl = builder.reciveUserAvatarUrl;
        this.matchRate = builder.matchRate;
        this.reciveUserNickName = builder.reciveUserNickName;
        this.matchReason = builder.matchReason;
        setUserInfo(builder.userInfo);
    }

    /**
     * Each key is read only when it is present. If parsing throws JSONException, the error is
     * logged: fields already set keep their values and the rest stay at Java defaults (null, or 0
     * for matchRate).
     */
    public ChatGuideMessageContent(byte[] data) {
        JSONObject jsonObj;
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has(KEY_USER))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject(KEY_USER)));
            // A missing scene key falls back to NONE, which matches what encode() writes when
            // chatScene is null.
            if (jsonObj.has(KEY_CHAT_SCENE))
                this.chatScene = ChatEntryType.fromValue(jsonObj.optString(KEY_CHAT_SCENE));
            else
                this.chatScene = ChatEntryType.NONE;
            // An empty array, or a value that is not an array, gives null rather than an empty
            // list: "basicTags":[] decodes to null, while ["a","b"] gives a two-element list. An
            // absent key leaves the field at its default, which is also null.
            if (jsonObj.has(KEY_BASIC_TAGS)) {
                JSONArray array = jsonObj.optJSONArray(KEY_BASIC_TAGS);
                if (array != null && array.length() > 0) {
                    this.basicTags = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        this.basicTags.add(array.optString(i));
                    }
                } else {
                    this.basicTags = null;
                }
            }
            // Follows the same rule as basicTags: an empty array or a non-array value gives null.
            if (jsonObj.has(KEY_LITERATURE_TAGS)) {
                JSONArray array = jsonObj.optJSONArray(KEY_LITERATURE_TAGS);
                if (array != null && array.length() > 0) {
                    this.literatureTags = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        this.literatureTags.add(array.optString(i));
                    }
                } else {
                    this.literatureTags = null;
                }
            }
            // Follows the same rule: an empty array or a non-array value gives null.
            if (jsonObj.has(KEY_INTEREST_TAGS)) {
                JSONArray array = jsonObj.optJSONArray(KEY_INTEREST_TAGS);
                if (array != null && array.length() > 0) {
                    this.interestTags = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        this.interestTags.add(array.optString(i));
                    }
                } else {
                    this.interestTags = null;
                }
            }
            if (jsonObj.has(KEY_SEND_USER_AVATAR_URL)) {
                this.sendUserAvatarUrl = jsonObj.optString(KEY_SEND_USER_AVATAR_URL);
            } else {
                this.sendUserAvatarUrl = null;
            }
            if (jsonObj.has(KEY_RECIVE_USER_AVATAR_URL)) {
                this.reciveUserAvatarUrl = jsonObj.optString(KEY_RECIVE_USER_AVATAR_URL);
            } else {
                this.reciveUserAvatarUrl = null;
            }
            // optInt converts numeric strings, so "85" becomes 85; a value it cannot convert gives
            // 0, which is the same result as an absent key.
            if (jsonObj.has(KEY_MATCH_RATE)) {
                this.matchRate = jsonObj.optInt(KEY_MATCH_RATE);
            } else {
                this.matchRate = 0;
            }
            if (jsonObj.has(KEY_RECIVE_USER_NICK_NAME)) {
                this.reciveUserNickName = jsonObj.optString(KEY_RECIVE_USER_NICK_NAME);
            } else {
                this.reciveUserNickName = null;
            }
            if (jsonObj.has(KEY_MATCH_REASON)) {
                this.matchReason = jsonObj.optString(KEY_MATCH_REASON);
            } else {
                this.matchReason = null;
            }
        } catch (JSONException e) {
            Log.e(getClass().getName(), "encode()" + e.toString());
        }
    }

    public static ChatGuideMessageContent getDefault() {
        return DEFAULT;
    }

    // get fileds
    public ChatEntryType getChatScene() {
        return chatScene;
    }

    public ArrayList<String> getBasicTags() {
        return basicTags;
    }

    public ArrayList<String> getLiteratureTags() {
        return literatureTags;
    }

    public ArrayList<String> getInterestTags() {
        return interestTags;
    }

    public String getSendUserAvatarUrl() {
        return sendUserAvatarUrl;
    }

    public String getReciveUserAvatarUrl() {
        return reciveUserAvatarUrl;
    }

    public int getMatchRate() {
        return matchRate;
    }

    public String getReciveUserNickName() {
        return reciveUserNickName;
    }

    public String getMatchReason() {
        return matchReason;
    }

    /**
     * Writes the same keys that the byte-array constructor reads. putOpt skips null values, so a
     * null URL, nickname or reason is left out and decodes back to null. matchRate is always
     * written, 0 included. Any exception is logged and the method then returns null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (getJSONUserInfo() != null)
                jsonObj.putOpt(KEY_USER, getJSONUserInfo());
            // A null scene is written as NONE's value, so the scene key is always present in the
            // output.
            jsonObj.putOpt(KEY_CHAT_SCENE, chatScene != null ? chatScene.getValue() : ChatEntryType.NONE.getValue());

            // Tag lists are written only when they are non-null. An empty list still produces [],
            // which the byte-array constructor turns back into null.
            if (null != basicTags) {
                JSONArray array = new JSONArray();
                for (String tag : basicTags) {
                    array.put(tag);
                }
                jsonObj.putOpt(KEY_BASIC_TAGS, array);
            }
            if (null != literatureTags) {
                JSONArray array = new JSONArray();
                for (String tag : literatureTags) {
                    array.put(tag);
                }
                jsonObj.putOpt(KEY_LITERATURE_TAGS, array);
            }
            if (null != interestTags) {
                JSONArray array = new JSONArray();
                for (String tag : interestTags) {
                    array.put(tag);
                }
                jsonObj.putOpt(KEY_INTEREST_TAGS, array);
            }

            jsonObj.putOpt(KEY_SEND_USER_AVATAR_URL, sendUserAvatarUrl);
            jsonObj.putOpt(KEY_RECIVE_USER_AVATAR_URL, reciveUserAvatarUrl);
            jsonObj.putOpt(KEY_MATCH_RATE, matchRate);
            jsonObj.putOpt(KEY_RECIVE_USER_NICK_NAME, reciveUserNickName);
            jsonObj.putOpt(KEY_MATCH_REASON, matchReason);

            // The user key is put a second time with the same value; put replaces the earlier
            // entry, so the output holds a single user object.
            JSONObject provider = getJSONUserInfo();
            if (provider != null) {
                jsonObj.putOpt(KEY_USER, provider);
            }

            return jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.i(getClass().getName(), "encode()" + e.toString());
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: scene, the three tag lists, both avatar URLs,
     * match rate, nickname, reason, then user info. Adding or moving a field in only one of the
     * two methods shifts every later read.
     */
    protected ChatGuideMessageContent(Parcel in) {
        this.chatScene = ChatEntryType.fromValue(in.readString());
        this.basicTags = new ArrayList<>();
        in.readList(this.basicTags, ClassLoader.getSystemClassLoader());
        this.literatureTags = new ArrayList<>();
        in.readList(this.literatureTags, ClassLoader.getSystemClassLoader());
        this.interestTags = new ArrayList<>();
        in.readList(this.interestTags, ClassLoader.getSystemClassLoader());
        this.sendUserAvatarUrl = in.readString();
        this.reciveUserAvatarUrl = in.readString();
        this.matchRate = in.readInt();
        this.reciveUserNickName = in.readString();
        this.matchReason = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null scene becomes NONE's value, so this constructor's reader always receives a scene
        // string to pass to fromValue.
        dest.writeString(this.chatScene != null ? chatScene.getValue() : ChatEntryType.NONE.getValue());
        dest.writeList(this.basicTags);
        dest.writeList(this.literatureTags);
        dest.writeList(this.interestTags);
        dest.writeString(this.sendUserAvatarUrl);
        dest.writeString(this.reciveUserAvatarUrl);
        dest.writeInt(this.matchRate);
        dest.writeString(this.reciveUserNickName);
        dest.writeString(this.matchReason);
        // User info is written last, and the reading constructor reads it last as well.
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Android uses this field to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<ChatGuideMessageContent> CREATOR = new Parcelable.Creator<ChatGuideMessageContent>() {
        @Override
        public ChatGuideMessageContent createFromParcel(Parcel source) {
            return new ChatGuideMessageContent(source);
        }

        @Override
        public ChatGuideMessageContent[] newArray(int size) {
            return new ChatGuideMessageContent[size];
        }
    };

    /**
     * chatScene starts as NONE and every other field as null or 0. Setters return the builder, so
     * calls can be chained in any order before build(). Each build() creates a new message from
     * the current values, and that message shares any list that was passed in.
     */
    public static class Builder {
        private ChatEntryType chatScene = ChatEntryType.NONE;
        private ArrayList<String> basicTags;
        private ArrayList<String> literatureTags;
        private ArrayList<String> interestTags;
        private String sendUserAvatarUrl;
        private String reciveUserAvatarUrl;
        private int matchRate;
        private String reciveUserNickName;
        private String matchReason;
        private UserInfo userInfo;

        public ChatGuideMessageContent build() {
            return new ChatGuideMessageContent(this);
        }

        public Builder setChatScene(ChatEntryType chatScene) {
            this.chatScene = chatScene;
            return this;
        }

        public Builder setBasicTags(ArrayList<String> basicTags) {
            this.basicTags = basicTags;
            return this;
        }

        public Builder setLiteratureTags(ArrayList<String> literatureTags) {
            this.literatureTags = literatureTags;
            return this;
        }

        public Builder setInterestTags(ArrayList<String> interestTags) {
            this.interestTags = interestTags;
            return this;
        }

        public Builder setSendUserAvatarUrl(String sendUserAvatarUrl) {
            this.sendUserAvatarUrl = sendUserAvatarUrl;
            return this;
        }

        public Builder setReciveUserAvatarUrl(String reciveUserAvatarUrl) {
            this.reciveUserAvatarUrl = reciveUserAvatarUrl;
            return this;
        }

        public Builder setMatchRate(int matchRate) {
            this.matchRate = matchRate;
            return this;
        }

        public Builder setReciveUserNickName(String reciveUserNickName) {
            this.reciveUserNickName = reciveUserNickName;
            return this;
        }

        public Builder setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setMatchReason(String matchReason) {
            this.matchReason = matchReason;
            return this;
        }
    }
}
