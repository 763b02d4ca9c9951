/*
 * Carries a list of dating activities, each with a long id, a string key and a boolean status.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DatingActivitiesResponse extends ApiResponse {
    public List<ActivityModel> events;

    public static class ActivityModel implements NoProguardObject {
        public long id;
        public String key;
        public boolean status;
    }
}
