/*
 * A page of friends with total and page counts; each friend carries an id, nickname, avatar,
 * birthday string and rongyun_id.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class FriendsResponseModel extends ApiResponse {
    public List<FriendModel> friends;
    public int total_count;
    public int page_count;

    public static class FriendModel implements NoProguardObject {
        public String id;
        public String nick_name;
        public String avatar_url;
        public String birthday;
        public String rongyun_id;

        /**
         * Returns the raw avatar_url with no fallback, so it may be null.
         */
        public String getAvatarUrl() {
            return avatar_url;
        }
    }
}
