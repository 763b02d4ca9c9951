/*
 * Carries a notice whose only payload is the sender's user info, and it is tagged as a counted
 * message. encode writes a JSON object with an optional "user" key. The Parcel constructor and
 * writeToParcel move that same single UserInfo, so the two must stay in step if fields are added.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

/**
 * 对方同意查看头像的消息
 * 扩展 imLib
 */
@MessageTag(value = "HPFilter:DidUnlockAvatarMsg", flag = MessageTag.ISCOUNTED)
public class AvatarUnlockAgreedContent extends MessageContent implements Parcelable {

    public static final Creator<AvatarUnlockAgreedContent> CREATOR = new Creator<AvatarUnlockAgreedContent>() {
        @Override
        public AvatarUnlockAgreedContent createFromParcel(Parcel source) {
            return new AvatarUnlockAgreedContent(source);
        }

        @Override
        public AvatarUnlockAgreedContent[] newArray(int size) {
            return new AvatarUnlockAgreedContent[size];
        }
    };

    public AvatarUnlockAgreedContent() {
    }

    public AvatarUnlockAgreedContent(byte[] bytes) {
        super(bytes);
    }

    /**
     * Reads the UserInfo from the one slot writeToParcel fills; CREATOR calls this when the
     * message is rebuilt from a Parcel.
     */
    public AvatarUnlockAgreedContent(Parcel parcel){
        setUserInfo(ParcelUtils.<UserInfo> readFromParcel(parcel, UserInfo.class));
    }

    /**
     * 将消息内容封装为 json 格式
     *
     * @return json bytes
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With no user info set, the result is the empty JSON object "{}". If building the
            // user object throws, the stack trace is printed and the partly built object is still
            // returned.
            JSONObject user = getJSONUserInfo();
            if (user != null) {
                jsonObject.put("user", user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
}
