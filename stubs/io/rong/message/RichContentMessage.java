// Stand-in for the chat SDK's io.rong.message.RichContentMessage (see io.rong.imlib.RongIMClient).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/** A card with a title, a digest, a picture and the page it opens. */
@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RichContentMessage extends JsonContent {

    private String title;
    private String content;
    private String imgUrl;
    private String url;
    private String extra;

    protected RichContentMessage(String title, String content, String imgUrl, String url) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.url = url;
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        return new RichContentMessage(title, content, imgUrl, url);
    }

    public RichContentMessage(byte[] data) {
        super(data);
    }

    public RichContentMessage(Parcel in) {
        super(in);
    }

    @Override
    void write(JSONObject obj) throws JSONException {
        obj.putOpt("title", title);
        obj.putOpt("content", content);
        obj.putOpt("imageUri", imgUrl);
        obj.putOpt("url", url);
        obj.putOpt("extra", extra);
    }

    @Override
    void read(JSONObject obj) {
        title = optString(obj, "title");
        content = optString(obj, "content");
        imgUrl = optString(obj, "imageUri");
        url = optString(obj, "url");
        extra = optString(obj, "extra");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel source) {
            return new RichContentMessage(source);
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
