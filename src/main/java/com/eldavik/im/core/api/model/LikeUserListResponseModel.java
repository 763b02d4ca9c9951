/*
 * One page of a like list, with counts and the page number; each user has profile basics,
 * similarity, distance, and flags for highlight and for liking each other.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class LikeUserListResponseModel extends ApiResponse {

    public int total_count;
    public int page_count;
    public int page;
    public List<LikeUserModel> user_details;

    public static class LikeUserModel implements NoProguardObject {
        public String id;
        public String nick_name;
        public String avatar_url;
        public String birthday;
        public String signature;
        public int gender;
        public double certification_level;
        public double similarity;
        public String distance;
        public String location_str;
        public boolean highlight;
        public boolean like_each_other;
        public String rongyun_id;

        /**
         * Starts false on every new instance.
         */
        public boolean selected_blind_date = false;

        /**
         * Returns the raw avatar_url with no fallback.
         */
        public String getAvatarUrl() {
            return avatar_url;
        }
    }
}
