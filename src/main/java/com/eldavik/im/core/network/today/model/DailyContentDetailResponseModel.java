/*
 * Response wrapper holding a single daily content item as a nested object. The nested type carries
 * the item's text and image links, vote and discussion counters, and the current user's vote and
 * favorite state. It also holds title display flags and the permission switches for messages,
 * votes and viewpoints. DailyTimeLineModel reuses it for each timeline entry.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

public class DailyContentDetailResponseModel extends CommonResponseModel {

    public DailyContentDetailModel daily_content;

    public static class DailyContentDetailModel implements NoProguardObject {
        public int id;
        public String title;
        public String digest;
        public String content_type;
        public String uuid;
        public String point_leading;
        public long created_at;
        public long updated_at;
        public String list_image;
        public String title_image;
        public String page_link;
        public int up_votes_count;
        public int down_votes_count;
        public int votes_count;
        public int discuss_count;
        public int my_vote_type;
        public boolean is_favorited;
        public boolean should_show_title;
        public boolean should_show_title_image;
        public boolean enable_message; // 留言权限
        public boolean enable_vote; // 投票权限
        public boolean enable_view; // 观点权限


    }

}
