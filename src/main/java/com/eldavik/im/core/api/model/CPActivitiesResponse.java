/*
 * List of CP activities plus partner fields kept at the response level. Each activity carries its
 * time strings, status, publish flag and user status. getCurrentActivity treats the first entry as
 * current and copies the response-level partner ids into it.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * CP列表全局信息
 */
public class CPActivitiesResponse extends ApiResponse {

    public static class CPActivityModel implements NoProguardObject{
        public int id;
        public String name;
        public String start_time;
        public String end_time;
        public String apply_start_time;
        public String apply_deadline;
        public String first_match_time;
        public String first_checkin_deadline;
        public String second_match_time;
        public String second_checkin_deadline;
        public String status;
        public String group_close_time;
        public boolean publish;
        public String user_status;
        public String partner_rongyun_id;
        public int cp_mate_id;
        public String number;

        /**
         * Plain accessors that return the raw partner_rongyun_id and status fields.
         */
        public String getCpRongId() {
            return partner_rongyun_id;
        }

        public String getActivityStatus() {
            return status;
        }
    }

    public List<CPActivityModel> cp_activities;
    public int cp_mate_id;
    public String partner_rongyun_id;

    /**
     * Changes the first list element in place. Each call overwrites its partner_rongyun_id and
     * cp_mate_id with the response-level values, replacing any values the element arrived with. A
     * null or empty list gives null.
     */
    public CPActivityModel getCurrentActivity() {
        if (cp_activities != null && cp_activities.size() > 0) {
            CPActivityModel current = cp_activities.get(0);
            current.partner_rongyun_id = partner_rongyun_id;
            current.cp_mate_id = cp_mate_id;
            return current;
        } else {
            return null;
        }
    }


}
