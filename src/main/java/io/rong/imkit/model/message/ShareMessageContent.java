/*
 * Holds a shareable item as four strings (content, image URL, type and target URL) plus optional
 * sender info, and converts it between JSON bytes and an Android Parcel. encode writes each
 * non-null field under a snake_case key such as "image_url", and the byte-array constructor reads
 * the same keys back, skipping any that are absent. The Parcel constructor and writeToParcel share
 * one fixed order. The public string constants name type values and share hosts, though this class
 * itself never reads them. The tag counts these messages toward unread totals.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HPFilter:ShareMessage", flag = MessageTag.ISCOUNTED)
public class ShareMessageContent extends MessageContent {
    public final static String SHARE_HOST_TODAY_CONTENT = "today_content";
    public final static String SHARE_HOST_TODAY_VIEW = "today_view";
    public final static String TYPE_INTERNAL = "roogoo";//内部
    public final static String TYPE_EXTERNAL = "external";//外部

    public final static String SHARE_HOST_PAGE_MINIAPP = "page_miniapp";
    public final static String SHARE_HOST_PROFILE = "profile";
    public final static String SHARE_HOST_MINIAPP = "miniapp";

    public static final Creator<ShareMessageContent> CREATOR = new Creator<ShareMessageContent>() {

        @Override
        public ShareMessageContent createFromParcel(Parcel source) {
            return new ShareMessageContent(source);
        }

        @Override
        public ShareMessageContent[] newArray(int size) {
            return new ShareMessageContent[size];
        }
    };

    /**
     * Leaves every field null; set them through the setters or the public fields before encoding.
     */
    public ShareMessageContent() {
    }

    /***
     * 构造一条分享消息
     *
     * @param content 消息的内容。
     */
    public ShareMessageContent(String content,
                               String imageUrl,
                               String type,
                               String url) {
        this.content = content;
        this.imageUrl = imageUrl;
        this.type = type;
        this.url = url;

    }

    /**
     * Reads content, image URL, type, URL and user info in the order writeToParcel writes them. A
     * change on one side needs the same change on the other.
     */
    public ShareMessageContent(Parcel in) {
        //这里可继续增加你消息的属性
        setContent(ParcelUtils.readFromParcel(in));
        setImageUrl(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readFromParcel(in));
        setUrl(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * A JSON or encoding error is printed, and fields not yet read stay null.
     */
    public ShareMessageContent(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");

            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content")) {
                // The opt result is cast to String, so each of these keys is expected to hold a
                // JSON string.
                content = (String) jsonObj.opt("content");
            }
            if (jsonObj.has("image_url")) {
                imageUrl = (String) jsonObj.opt("image_url");
            }
            if (jsonObj.has("type")) {
                type = (String) jsonObj.opt("type");
            }
            if (jsonObj.has("url")) {
                url = (String) jsonObj.opt("url");
            }

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null fields are left out, so a message with only content encodes as {"content":"..."}.
     * Returns null if building the JSON or the UTF-8 encoding fails.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getContent() != null) {
                jsonObj.put("content", getContent());
            }
            if (getImageUrl() != null) {
                jsonObj.put("image_url", getImageUrl());
            }
            if (getType() != null) {
                jsonObj.put("type", getType());
            }
            if (getUrl() != null) {
                jsonObj.put("url", getUrl());
            }

            JSONObject userInfo = getJSONUserInfo();
            if (userInfo != null) {
                jsonObj.putOpt("user", userInfo);
            }
            return jsonObj.toString().getBytes("UTF-8");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //这里可继续增加你消息的属性
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, imageUrl);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, url);
        // User info goes last, matching the Parcel constructor.
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 消息内容
     */
    public String content;

    /**
     * 图片连接
     */
    public String imageUrl;

    /**
     * 跳转类型
     */
    public String type;

    /**
     * 跳转位置
     */
    public String url;
}
