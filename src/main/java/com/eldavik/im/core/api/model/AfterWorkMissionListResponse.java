/*
 * Paged list of missions plus totals for the whole list and for featured missions. Each
 * MissionItem has a status string, like and completion counts, and featured and sticked flags.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * 发现Model
 */
public class AfterWorkMissionListResponse extends ApiResponse {

    /**
     * String values that MissionItem.status is expected to hold.
     */
    public static final String STATUS_COMPLETE = "complete";
    public static final String STATUS_NOT_COMPLETE = "not_complete";
    public static final String STATUS_EXPIRED = "expired";

    public static class MissionItem implements NoProguardObject {
        /**
         * id starts as an empty string, so it stays non-null unless something assigns null to it.
         */
        public String id = "";
        public String title;
        public String status;
        public String illustration_url;
        public int like_count;
        public int complete_count;
        public boolean featured;
        //任务被置顶
        public boolean sticked;
    }
    public int total_count;
    public List<MissionItem> missions;
    //被推荐的任务数
    public int featured_count;
}
