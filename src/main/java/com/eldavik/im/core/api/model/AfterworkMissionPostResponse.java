/*
 * Response to submitting a mission. It returns the created record's id, mission name and image url
 * under record.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 提交任务信息返回
 */
public class AfterworkMissionPostResponse extends ApiResponse {

    public static class AfterworkMissionPostResponseModel implements NoProguardObject {
        public int id;
        public String mission_name;
        public String image_url;


    }

    public AfterworkMissionPostResponseModel record;
}
