/*
 * The signed-in user's own profile. It holds everything in UserInfoResponseModel plus account-only
 * fields such as the rongyun token, test progress and password state. Two nested Serializable
 * helpers hold image counts and cartoon avatar details.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;

/**
 * 用户自己的数据模型
 */
public class MyUserInfoResponseModel extends UserInfoResponseModel implements Serializable {
    private static final long serialVersionUID = 8770028107448655914L;

    public String rongyun_token;
    public float completeness;
    public String saying;
    public String latest_test_time;
    public boolean has_password;
    public int test_count;
    public String personal_id;
    public boolean complete_test;
    public String city_located;
    public AlbumsInfoModel user_images_count;
    public CartoonInfoDetail cartoon_info;

    /**
     * Per-category image counts, read through user_images_count.
     */
    public static class AlbumsInfoModel implements NoProguardObject, Serializable {
        public int personal;
        public int habitation;
        public int object;
    }

    /**
     * Cartoon avatar details: whether customizing is needed, an image, and a detail string.
     */
    public static class CartoonInfoDetail implements NoProguardObject, Serializable{
        private static final long serialVersionUID = 8489764171378140201L;
        public boolean need_customize;
        public String img;
        public String detail_str;
    }
}
