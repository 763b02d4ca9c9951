/*
 * Carries a comment on a view or message, with an optional reply target, point text, the view
 * author's id and name, a reply flag and a list of image strings. It converts both ways between
 * this object and UTF-8 JSON bytes (encode and the byte[] constructor) and between this object and
 * an Android Parcel (writeToParcel and the Parcel constructor reached through CREATOR). The
 * sender's UserInfo, held by the MessageContent base class, travels in both forms, under the
 * "user" key in JSON. A Parcel has no keys, so the Parcel constructor must read items in exactly
 * the order writeToParcel writes them.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The value string is the type name this content is registered under, so sender and receiver must
 * use the same string.
 */
@MessageTag(flag = MessageTag.ISCOUNTED, value = "HPFilter:TodayMsg")
public class DailyContentMessageContent extends MessageContent {
    /**
     * 消息主类型
     */
    public static final String MSG_TYPE_STRING = "views";
    /**
     * These constants are the wire names of the fields; the byte[] constructor finds fields only
     * by these strings, so renaming one stops older encoded messages from filling that field.
     */
    private static final String KEY_VIEW_OR_MESSAGE_ID = "kViewOrMessageIdType";//评论的消息
    private static final String KEY_VIEW_OR_MESSAGE_TITTLE = "kViewOrMessageTittleType";//评论的消息
    private static final String KEY_COMMENT = "kCommentType";//评论内容
    private static final String KEY_COMMENT_REPLY_RCID = "kCommentReplyRcidType";//如果是回复别人的评论，有这个字段
    private static final String KEY_POINT_STR = "kPointStrType";//评论的点
    private static final String KEY_VIEW_USER_ID = "kViewUserIdType";//观点的发表用户的id
    private static final String KEY_VIEW_USER_NAME = "kViewUserNameType";//观点的发表用户的名字
    private static final String KEY_IS_MESSAGE_REPLY = "kIsMessageReply";//是否是回复的消息

    private static final String KEY_IMAGE = "images"; //附带多张图片

    private String viewOrMessageId;
    private String viewOrMessageTitle;
    private String comment;
    private String commentReplyRcid;
    private String pointStr;
    private String viewUserId;
    private String viewUserName;
    /**
     * Defaults to false and stays false when neither the JSON key nor the parcel string is
     * present.
     */
    private boolean isMessageReply;
    /**
     * Null only after the no-argument constructor; every other constructor installs a list, and
     * encode tolerates null.
     */
    private ArrayList<String> images;
    public DailyContentMessageContent() {
    }

    /**
     * Reads in the same order writeToParcel writes: six strings, the user info, the reply flag as
     * a string, the view user name, then the image list.
     */
    public DailyContentMessageContent(Parcel parcel) {
        setViewOrMessageId(ParcelUtils.readFromParcel(parcel));
        setViewOrMessageTitle(ParcelUtils.readFromParcel(parcel));
        setComment(ParcelUtils.readFromParcel(parcel));
        setCommentReplyRcid(ParcelUtils.readFromParcel(parcel));
        setPointStr(ParcelUtils.readFromParcel(parcel));
        setViewUserId(ParcelUtils.readFromParcel(parcel));
        setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));

        // The flag travels as the text "true" or "false"; a null string leaves the default false,
        // and Boolean.valueOf yields true only for "true" in any letter case.
        String isReply = ParcelUtils.readFromParcel(parcel);

        if (null != isReply) {
            setMessageReply(Boolean.valueOf(isReply));
        }

        setViewUserName(ParcelUtils.readFromParcel(parcel));
        // readStringList fills an existing list rather than returning one, so an empty list is
        // created first.
        ArrayList<String> images = new ArrayList<>();
        parcel.readStringList(images);
        setImages(images);
    }

    /**
     * Starts with an empty image list, so getImages never returns null for objects built here.
     */
    public DailyContentMessageContent(String viewOrMessageId, String viewOrMessageTitle, String comment, String commentReplyRcid,
                                      String pointStr, String viewUserId, String viewUserName, boolean isMessageReply) {
        super();
        this.viewOrMessageId = viewOrMessageId;
        this.viewOrMessageTitle = viewOrMessageTitle;
        this.comment = comment;
        this.commentReplyRcid = commentReplyRcid;
        this.pointStr = pointStr;
        this.viewUserId = viewUserId;
        this.viewUserName = viewUserName;
        this.isMessageReply = isMessageReply;
        this.images = new ArrayList<>();
    }

    /**
     * Copies the given images into a new list, so later changes to the caller's list do not reach
     * this message; a null list gives an empty one.
     */
    public DailyContentMessageContent(String viewOrMessageId, String viewOrMessageTitle, String comment, String commentReplyRcid,
                                      String pointStr, String viewUserId, String viewUserName, boolean isMessageReply, List<String> images) {
        super();
        this.viewOrMessageId = viewOrMessageId;
        this.viewOrMessageTitle = viewOrMessageTitle;
        this.comment = comment;
        this.commentReplyRcid = commentReplyRcid;
        this.pointStr = pointStr;
        this.viewUserId = viewUserId;
        this.viewUserName = viewUserName;
        this.isMessageReply = isMessageReply;
        this.images = new ArrayList<>();
        if (null != images) {
            this.images.addAll(images);
        }
    }

    /**
     * The image list is created before parsing, so it is non-null even when the bytes are not
     * valid JSON; fields read before a JSONException keep their values and the rest stay null or
     * false.
     */
    public DailyContentMessageContent(byte[] data) {
        images = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));

            if (jsonObject.has(KEY_VIEW_OR_MESSAGE_ID))
                this.viewOrMessageId = (String) jsonObject.opt(KEY_VIEW_OR_MESSAGE_ID);
            if (jsonObject.has(KEY_VIEW_OR_MESSAGE_TITTLE))
                this.viewOrMessageTitle = (String) jsonObject.opt(KEY_VIEW_OR_MESSAGE_TITTLE);
            if (jsonObject.has(KEY_COMMENT))
                this.comment = (String) jsonObject.opt(KEY_COMMENT);
            if (jsonObject.has(KEY_COMMENT_REPLY_RCID))
                this.commentReplyRcid = (String) jsonObject.opt(KEY_COMMENT_REPLY_RCID);
            if (jsonObject.has(KEY_POINT_STR))
                this.pointStr = (String) jsonObject.opt(KEY_POINT_STR);
            if (jsonObject.has(KEY_VIEW_USER_ID))
                this.viewUserId = (String) jsonObject.opt(KEY_VIEW_USER_ID);
            // Reads the same "user" key that encode writes, turning it back into the sender's
            // UserInfo.
            if (jsonObject.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));

            if (jsonObject.has(KEY_IS_MESSAGE_REPLY)) {
                this.isMessageReply = jsonObject.optBoolean(KEY_IS_MESSAGE_REPLY);
            }

            if (jsonObject.has(KEY_VIEW_USER_NAME)) {
                this.viewUserName = jsonObject.optString(KEY_VIEW_USER_NAME);
            }

            // Each array entry is taken in its string form; a missing or empty array leaves the
            // list empty.
            if (jsonObject.has(KEY_IMAGE)) { //解析图片
                JSONArray imageArray = jsonObject.optJSONArray(KEY_IMAGE);
                if (null != imageArray && imageArray.length() > 0) {
                    for (int i = 0; i < imageArray.length(); i++) {
                        images.add(imageArray.optString(i));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Null fields are left out of the JSON, and the byte[] constructor then leaves them null, so
     * null survives a round trip; returns null if building or encoding fails.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (null != viewOrMessageId) {
                jsonObject.put(KEY_VIEW_OR_MESSAGE_ID, viewOrMessageId);
            }
            if (null != viewOrMessageTitle) {
                jsonObject.put(KEY_VIEW_OR_MESSAGE_TITTLE, viewOrMessageTitle);
            }
            if (null != comment) {
                jsonObject.put(KEY_COMMENT, comment);
            }
            if (null != commentReplyRcid) {
                jsonObject.put(KEY_COMMENT_REPLY_RCID, commentReplyRcid);
            }
            if (null != pointStr) {
                jsonObject.put(KEY_POINT_STR, pointStr);
            }
            if (null != viewUserId) {
                jsonObject.put(KEY_VIEW_USER_ID, viewUserId);
            }

            JSONObject userInfo = getJSONUserInfo();
            if (null != userInfo) {
                jsonObject.putOpt("user", userInfo);
            }

            if (null != viewUserName) {
                jsonObject.put(KEY_VIEW_USER_NAME, viewUserName);
            }

            /**
             * 如果是false，这里也要放进去
             */
            jsonObject.put(KEY_IS_MESSAGE_REPLY, isMessageReply);

            // A null or empty list omits the key entirely, and decoding gives an empty list; null
            // entries are dropped, so ["a", null, "b"] encodes as ["a","b"] and decodes to two
            // images.
            if (null != images && images.size() > 0) {
                JSONArray imageArray = new JSONArray();

                for (String image : images) {
                    if (null != image) {
                        imageArray.put(image);
                    }
                }
                jsonObject.put(KEY_IMAGE, imageArray);
            }
            return jsonObject.toString().getBytes("UTF-8");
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

    /**
     * The flags argument is ignored; the order of the writes below is the contract the Parcel
     * constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, viewOrMessageId);
        ParcelUtils.writeToParcel(parcel, viewOrMessageTitle);
        ParcelUtils.writeToParcel(parcel, comment);
        ParcelUtils.writeToParcel(parcel, commentReplyRcid);
        ParcelUtils.writeToParcel(parcel, pointStr);
        ParcelUtils.writeToParcel(parcel, viewUserId);
        ParcelUtils.writeToParcel(parcel, getUserInfo());

        // The boolean is written as a string so it goes through the same ParcelUtils string
        // writer; the Parcel constructor turns it back with Boolean.valueOf.
        ParcelUtils.writeToParcel(parcel, String.valueOf(isMessageReply));

        ParcelUtils.writeToParcel(parcel, viewUserName);

        parcel.writeStringList(images);
    }

    /**
     * Lets the platform rebuild this message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<DailyContentMessageContent> CREATOR = new Parcelable.Creator<DailyContentMessageContent>() {

        @Override
        public DailyContentMessageContent createFromParcel(Parcel source) {

            return new DailyContentMessageContent(source);
        }

        @Override
        public DailyContentMessageContent[] newArray(int size) {

            return new DailyContentMessageContent[size];
        }
    };

    public String getViewOrMessageId() {
        return viewOrMessageId;
    }

    public void setViewOrMessageId(String viewOrMessageId) {
        this.viewOrMessageId = viewOrMessageId;
    }

    public String getViewOrMessageTitle() {
        return viewOrMessageTitle;
    }

    public void setViewOrMessageTitle(String viewOrMessageTitle) {
        this.viewOrMessageTitle = viewOrMessageTitle;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentReplyRcid() {
        return commentReplyRcid;
    }

    public void setCommentReplyRcid(String commentReplyRcid) {
        this.commentReplyRcid = commentReplyRcid;
    }

    public String getPointStr() {
        return pointStr;
    }

    public void setPointStr(String pointStr) {
        this.pointStr = pointStr;
    }

    public boolean isMessageReply() {
        return isMessageReply;
    }

    public void setMessageReply(boolean messageReply) {
        isMessageReply = messageReply;
    }

    public String getViewUserId() {
        return viewUserId;
    }

    public void setViewUserId(String viewUserId) {
        this.viewUserId = viewUserId;
    }

    public String getViewUserName() {
        return viewUserName;
    }

    public void setViewUserName(String viewUserName) {
        this.viewUserName = viewUserName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller appear in the next encode or
     * writeToParcel.
     */
    public List<String> getImages() {
        return this.images;
    }

    /**
     * Called only by the Parcel constructor, which hands over the list it just filled.
     */
    private void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
