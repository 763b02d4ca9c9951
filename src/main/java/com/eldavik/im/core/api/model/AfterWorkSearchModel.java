/*
 * One search result pairing an afterwork with its owner. The afterwork carries its times,
 * participant counts, average age, tag arrays, avatar list and search tags. AfterWorkSearchTag
 * turns its type and count into display text: a percentage for fitness-type tags and a person
 * count otherwise.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class AfterWorkSearchModel implements NoProguardObject {

    public static class OwnerModel implements NoProguardObject {
        /**
         * Values expected in OwnerModel.gender.
         */
        public static final String GENDER_MALE = "male";
        public static final String GENDER_FEMALE = "female";

        public String nick_name;
        public String gender;
        public String avatar_url;
        public int fitness;
        public String user_id;
        public String self_intro;
    }

    public static class AfterWorkModel implements NoProguardObject {
        public String id;
        public String name;
        public String cover_url;
        public long start_time;
        public long end_time;

        /**
         * 该约会是否线上
         */
        public boolean online;
        /**
         * 活动对应的标签
         */
        public String[] operate_tags;
        /**
         * 活动对应的标签id
         */
        public String[] purpose_tags;
        public String city;
        public int woman_count;
        public int man_count;
        public int average_age;
        public boolean is_new;
        /**
         * 活动报名人的头像
         */
        public List<String> avatar_urls;
        public List<AfterWorkSearchTag> search_tags;

    }

    public static class AfterWorkSearchTag implements NoProguardObject {
        public String type;
        public String label;
        public int count;

        public String getLabelString() {
            return label;
        }

        /**
         * Five fitness types give count with a percent sign, so 85 becomes "85%". Any other type,
         * including null, gives count followed by 人, so 3 becomes "3人".
         */
        public String getValueString() {
            if ("view_fitness".equals(type)
                    || "movie_fitness".equals(type)
                    || "sport_fitness".equals(type)
                    || "food_fitness".equals(type)
                    || "board_game_fitness".equals(type)) {
                return count + "%";
            } else {
                return String.valueOf(count) + "人";
            }
        }
    }


    public OwnerModel afterwork_owner;
    public AfterWorkModel afterwork;
}
