/*
 * Response holding a list of activity states and a total count. Each state has an ids string, a
 * name and a boolean flag.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * 活动温度计api
 */
public class ActivitiesStatesResponse extends ApiResponse {
    public List<ActivityStateModel> thermometers;

    public static class ActivityStateModel implements NoProguardObject {
        public String ids;
        public String name;
        public boolean state;
    }

    public int total_count;
}
