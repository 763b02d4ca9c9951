/*
 * Single mission record holding its text and image, its author, the like count and like state, and
 * two visibility flags.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 任务动态model
 */
public class AfterworkMissionRecordModel implements NoProguardObject {

    public static class UserModel implements NoProguardObject {
        public String uuid;
        public String nick_name;
        public String avatar_url;
    }

    public String id;
    public String mission_id;
    public String afterwork_name;
    public String description;
    public String image_url;
    public UserModel user;
    public String mission_name;
    public int likes_count;
    public boolean is_liked;
    /**
     * Both flags start false, so a record built without them reads as neither expired nor private.
     */
    public boolean is_expired = false;
    public boolean is_private = false;
}
