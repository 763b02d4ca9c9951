/*
 * Holds one page of a likes-list response: paging numbers plus items, each pairing an id and
 * creation time with the liking user's profile fields. Item and User are inner, not static,
 * classes, so each instance belongs to an enclosing response object.
 */
package com.eldavik.im.function.square;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class LikeListResponseModel extends CommonResponseModel {

    public List<Item> items;
    public int page;
    public int page_size;
    public int total_pages;
    public int total_count;

    public class Item implements NoProguardObject {
        public long created_at;
        public User user;
        public String id;
    }

    public class User implements NoProguardObject {
        public String id;
        public String nick_name;
        public String avatar_url;
        public String rongyun_id;
        public String banned_user_status;
        public String birthday;
        public int gender;
    }
}
