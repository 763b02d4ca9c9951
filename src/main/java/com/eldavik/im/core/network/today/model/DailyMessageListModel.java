package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * Paged message list; my_message_id may point at the current user's own entry among items.
 */
public class DailyMessageListModel extends CommonResponseModel {
    public int total_count;
    public int page;
    public int total_pages;
    public int page_size;
    public String my_message_id;


    public List<DailyMessageModel> items;

    /**
     * Same fields as the detail model plus comment_type, so changes to one may need mirroring in
     * the other.
     */
    public static class DailyMessageModel  implements NoProguardObject {
        public String id;
        public String producer;
        public String content;
        public String point_type;
        public int likes_count;
        public int comments_count;
        public long created_at;
        public long updated_at;
        public boolean is_liked;
        public int comment_type;
        public UserInfoBaseResponseModel user;
        public float match_rate;
    }

}
