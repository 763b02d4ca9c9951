/*
 * One page of likes next to the paging counters shared by the other list responses.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DailyContentLikeListModel extends CommonResponseModel {

    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;
    public List<DailyContentLikeModel> items;


    /**
     * Each like records the liking user, the like's own id and its creation time.
     */
    public static class DailyContentLikeModel implements NoProguardObject {
        public UserInfoBaseResponseModel user;
        public String id;
        public long created_at;
    }
}
