/*
 * Presents a user info response model through the ConversationInfo interface, passing each field
 * straight through so conversation code can treat any user the same way.
 */
package com.eldavik.im.core.component.security.user;

import android.support.annotation.NonNull;

import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;

public class UserInfoAdapter implements ConversationInfo {

    /**
     * The constructor requires this to be non-null, and most getters read it without a null check.
     */
    private final UserInfoResponseModel userInfo;

    public UserInfoAdapter(@NonNull UserInfoResponseModel userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String getRongyunId() {
        return userInfo.rongyun_id;
    }

    @Override
    public String getId() {
        return userInfo.id;
    }

    @Override
    public String getNickName() {
        return userInfo.nick_name;
    }

    @Override
    public String getAvatarUrl() {
        // The avatar and certification level getters guard against a null model, giving an empty
        // string and 0; the URL itself comes from the model's getAvatarUrl.
        return userInfo != null ? userInfo.getAvatarUrl() : "";
    }

    @Override
    public String getSimilarity() {
        return userInfo.similarity;
    }

    @Override
    public String getBirthday() {
        return userInfo.birthday;
    }

    @Override
    public String getLocationStr() {
        return userInfo.location_str;
    }

    @Override
    public String getDistance() {
        return userInfo.distance;
    }

    @Override
    public boolean hasTalked() {
        return userInfo.have_talk;
    }

    @Override
    public int getGender() {
        return userInfo.gender;
    }

    @Override
    public double getCertificationLevel() {
        return userInfo != null ? userInfo.certification_level : 0;
    }
}
