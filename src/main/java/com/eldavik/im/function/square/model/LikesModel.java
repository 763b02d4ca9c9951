/*
 * Holds one page of likes as an items list plus page counters, with each LikeInfo giving its id,
 * creation time and the liking user.
 */
package com.eldavik.im.function.square.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class LikesModel extends CommonResponseModel {

    public static class LikeInfo implements NoProguardObject{
        public String id;
        public String created_at;
        public UserModel user;
    }

    public List<LikeInfo> items;
    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;

}
