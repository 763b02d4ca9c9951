/*
 * Holds a user as a Realm object keyed by id, made of a base part and an extra part that are both
 * built from one server user-info model. toString joins the parts into one multi-line string, and
 * toChatUserInfo wraps the record as a ConversationInfo.
 */
package com.eldavik.im.db;

import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.chat.RealmChatUserInfo;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmUser extends RealmObject {
    @PrimaryKey
    private String id;
    private RealmUserBase userBase;
    private RealmUserExtra userExtra;

    /**
     * model must be non-null. Both parts are converted from this same model, so the id here equals
     * the id RealmUserBase stores for itself.
     */
    public static RealmUser fromUserInfoModel(UserInfoBaseResponseModel model){
        RealmUser user = new RealmUser();
        user.setId(model.id);
        user.setUserBase(RealmUserBase.fromUserBaseModel(model));
        user.setUserExtra(RealmUserExtra.fromUserInfoModel(model));
        return user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RealmUserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(RealmUserBase userBase) {
        this.userBase = userBase;
    }

    public RealmUserExtra getUserExtra() {
        return userExtra;
    }

    public void setUserExtra(RealmUserExtra userExtra) {
        this.userExtra = userExtra;
    }

    @Override
    public String toString() {
        // A missing part prints as the text null instead of throwing, so the result is always
        // three lines: id, base, extra.
        String userBaseStr = "null";
        if(userBase!=null){
            userBaseStr = userBase.toString();
        }
        String userExtraStr = "null";
        if(userExtra != null) {
            userExtraStr = userExtra.toString();
        }
        return "id: " + id + "\n"  + userBaseStr + "\n" + userExtraStr;
    }

    /**
     * Passes this record itself to RealmChatUserInfo and returns it typed as a ConversationInfo.
     */
    public ConversationInfo toChatUserInfo(){
        return new RealmChatUserInfo(this);
    }
}
