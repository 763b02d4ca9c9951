/*
 * Single CP mission record response, plus whether the mission has ended. The list response reuses
 * its nested MissionRecordModel.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * CP任务动态
 */
public class CPMissionRecordResponseModel extends ApiResponse {

    /**
     * Timestamps are kept as raw strings. The p_ and c_ fields come in name and avatar pairs.
     */
    public static class MissionRecordModel implements NoProguardObject {
        public int id;
        public int like_count;
        public String status;
        public String image_url;
        public String user_id;
        public String user_uuid;
        public String updated_at;
        public int cp_mission_id;
        //任务名字
        public String mission_title;
        public String deleted_at;
        public String created_at;
        public String description;
        public boolean is_liked;
        public String p_name;
        public int cp_mate_id;
        public String c_name;
        public String c_avatar;
        public String p_avatar;
        public String mission_type;
    }

    public CPMissionRecordResponseModel.MissionRecordModel mission_record;
    public boolean is_mission_ended;
}
