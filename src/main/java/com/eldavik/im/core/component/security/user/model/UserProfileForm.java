/*
 * Holds what a new user enters at registration and turns it into the parameters of a POST form.
 * Both genders start as Non, and birthday and invitation code are optional, so fields left unset
 * still give a valid form.
 */
package com.eldavik.im.core.component.security.user.model;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The profile a new user fills in at registration.
 */
public class UserProfileForm {

    private String nickName;
    /**
     * The default Non is sent as "0" when the user never picks a gender; wantGender does the same.
     */
    private Gender gender = Gender.Non;
    private Gender wantGender = Gender.Non;
    private Date birthday;
    private String invitationCode;
    /**
     * This is 0 when never set and is still sent, as "0".
     */
    private long avatarId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Gender getWantGender() {
        return wantGender;
    }

    public void setWantGender(Gender wantGender) {
        this.wantGender = wantGender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setAvatarId(long avatarId) {
        this.avatarId = avatarId;
    }

    /**
     * The form as registration parameters; the birthday goes as "yyyy-MM-dd", an empty invitation
     * code is left out.
     */
    public PostFormBuilder toPostFormBuilder() {
        // No url is set here, only parameters.
        PostFormBuilder builder = OkHttpUtils.post();
        // These four are always added; nickName is passed exactly as it was set.
        builder.addParams("nick_name", nickName)
                .addParams("gender", String.valueOf(gender.getValue()))
                .addParams("want_gender", String.valueOf(wantGender.getValue()))
                .addParams("avatar_id", String.valueOf(avatarId));
        if (birthday != null) {
            builder.addParams("birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday));
        }
        // The code is trimmed both for the test and for the value, so " AB12 " goes as "AB12" and
        // a code of only spaces is left out.
        if (invitationCode != null && invitationCode.trim().length() > 0) {
            builder.addParams("invitation_code", invitationCode.trim());
        }
        return builder;
    }
}
