package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * Paged response; page, page_size and total_pages are echoed back from the server, not computed
 * here.
 */
public class TestPointListModel extends CommonResponseModel{
    public int total_count;
    public int page;
    public int total_pages;
    public int page_size;

    public List<PointListItem> items;

    /**
     * Field names map to response keys; created_at is a long timestamp and user may be absent.
     */
    public static class PointListItem implements NoProguardObject {
        public String point;
        public int scene_id;
        public String point_type;
        public boolean is_liked;
        public String test_date;
        public int common_questions_count;
        public int likes_count;
        public int questions_count;
        public int comments_count;
        public float match_rate;
        public long created_at;
        public UserInfoBaseResponseModel user;
    }
}
