/*
 * List of afterwork members with a total count. Each Member is Serializable and exposes its
 * nick_name through the Record interface.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.cache.Record;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;
import java.util.List;

/**
 * 约饭成员
 */
public class AfterworkMemberListResponse extends ApiResponse {
    public List<Member> afterwork_members;
    public int total_count;

    public static class Member implements Record<String>, NoProguardObject, Serializable {
        public int age;
        public String avatar;
        public int gender;
        //约饭特色分
        public int match_score;
        public String nick_name;
        //职业
        public int occupation;
        public boolean is_initiator;
        public String group_nick_name;
        public String uuid;

        /**
         * Supplies nick_name, not group_nick_name or uuid, as the record object. It returns null
         * when the name is absent.
         */
        @Override
        public String getRecordObject() {
            return nick_name;
        }
    }
}
