/*
 * Carries profile highlight entries, each a name and value with fixed and private flags, plus the
 * head profile with nickname, gender, birthday and small avatar.
 */
package com.eldavik.im.core.api.model;

import com.google.gson.annotations.SerializedName;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class ProfileHighlightListResponse extends ApiResponse {
    public List<HighlightModel> profiles;
    //用户基础信息中头像 昵称与年龄
    public HighlightHeadModel head_profiles;

    public ProfileHighlightListResponse() {
    }

    public static class HighlightModel implements NoProguardObject {
        public String name;
        public boolean fixed;
        /**
         * private is a Java keyword, so Gson maps the JSON key "private" onto isPrivate.
         */
        @SerializedName(value = "private")
        public boolean isPrivate;
        public String value;

        /**
         * Needed because declaring the four-argument constructor removes Java's implicit
         * no-argument one.
         */
        public HighlightModel() {
        }

        public HighlightModel(String name, boolean fixed, boolean isPrivate, String value) {
            this.name = name;
            this.fixed = fixed;
            this.isPrivate = isPrivate;
            this.value = value;
        }
    }

    public static class HighlightHeadModel implements NoProguardObject {
        public String nick_name;
        public String gender;
        public String birthday;
        public String small_avatar;
    }
}
