/*
 * Paged timeline response whose items each hold an entry type string, the daily content it
 * concerns, vote values and a target operation. The daily content reuses the detail type from
 * DailyContentDetailResponseModel. The target carries its own text, counters and images. Top-level
 * counters summarize the involved contents and the timelines and views by kind.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DailyTimeLineModel extends CommonResponseModel {

    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;
    public List<DailyTimelineItemModel> items;
    public int involved_daily_contents_count;
    public int views_timelines_count;
    public int votes_timelines_count;
    public int messages_timelines_count;
    public int both_agree_views_count;
    public int both_disagree_views_count;


    public static class DailyTimelineItemModel implements NoProguardObject {
        public String time_line_type;
        public DailyContentDetailResponseModel.DailyContentDetailModel daily_content;
        public long created_at;
        public int vote_type;
        public int my_vote_type;
        public TimelineOperationModel target;

        /**
         * Maps the raw time_line_type through TimelineType.getTypeByString, so an unknown or null
         * string yields all rather than null.
         */
        public TimelineType getType(){
            return TimelineType.getTypeByString(time_line_type);
        }


    }

    public static class TimelineOperationModel implements NoProguardObject {
        public String id;
        public String point_type;
        public String content;
        public int up_votes_count;
        public int down_votes_count;
        public String producer;
        public String user_name;
        public int comments_count;
        public int likes_count;
        public boolean hidden;
        public long created_at;
        public long updated_at;
        public List<String> images;

    }


}
