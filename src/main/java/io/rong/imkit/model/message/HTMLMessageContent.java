/*
 * Wraps an HTML string together with the sender's UserInfo. JSON places the string under "content"
 * and the user under "user", and the Parcel form writes the string and then the user info, which
 * the Parcel constructor reads back in that order.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "RuGu:HtmlMsg", flag = MessageTag.ISCOUNTED)
public class HTMLMessageContent extends MessageContent {
    private String html;

    public String getHtml() {
        return this.html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public HTMLMessageContent() {
    }

    public HTMLMessageContent(Parcel parcel) {
        html = ParcelUtils.readFromParcel(parcel);
        setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));
    }

    /**
     * The content is read before the user, so when "user" is missing getJSONObject throws, the
     * exception is caught, and the html already read is kept; a missing "content" gives "".
     */
    public HTMLMessageContent(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));

            this.html = jsonObject.optString("content");

            setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * put with a null html leaves the "content" key out, and decoding then yields ""; returns null
     * if encoding fails.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        //store the current sender's info in content.
        try {
            jsonObject.put("content", html);
            JSONObject user = getJSONUserInfo();

            if (user != null)
                jsonObject.put("user", user);

            return jsonObject.toString().getBytes("UTF-8");

        } catch (Exception e) {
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
        ParcelUtils.writeToParcel(dest, html);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Parcelable.Creator<HTMLMessageContent> CREATOR = new Parcelable.Creator<HTMLMessageContent>() {

        @Override
        public HTMLMessageContent createFromParcel(Parcel source) {

            return new HTMLMessageContent(source);
        }

        @Override
        public HTMLMessageContent[] newArray(int size) {

            return new HTMLMessageContent[size];
        }
    };
}
