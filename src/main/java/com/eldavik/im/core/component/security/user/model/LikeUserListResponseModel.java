package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * One page of liked users; page and page_count let the caller know whether more pages remain.
 */
public class LikeUserListResponseModel extends CommonResponseModel {

    public List<LikeUserModel> user_details;
    public int page;
    public int page_count;
    public int total_count;


    public static class LikeUserModel implements NoProguardObject {
        public String id;
        public String rongyun_id;
        public String avatar_url;
        public String nick_name;
        public String signature;
        public int    gender;
        public String birthday;
        public String distance;
        public double  similarity;

        public boolean like_each_other;
        public boolean highlight;



        public String getAvatarUrl() {
            // The suffix is appended to the stored URL, so a null avatar_url gives the text
            // "null@!159".
            return avatar_url + "@!159";
        }

        public String getLargeAvatarUrl() {
            // Same rule as getAvatarUrl with a different suffix; a null base becomes "null@!1242".
            return avatar_url + "@!1242";
        }

    }
}
