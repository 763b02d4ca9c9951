package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;

/**
 * Detail of one daily message; is_liked_user is separate from is_liked, which concerns the
 * message.
 */
public class DailyContentMessageDetailModel extends CommonResponseModel {
    public String id;
    public String producer;
    public String content;
    public String point_type;
    public int likes_count;
    public int comments_count;
    public long created_at;
    public long updated_at;
    public boolean is_liked;
    public UserInfoBaseResponseModel user;
    public float match_rate;
    public boolean is_liked_user;
}
