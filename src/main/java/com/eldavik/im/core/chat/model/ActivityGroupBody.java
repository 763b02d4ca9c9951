package com.eldavik.im.core.chat.model;

import com.google.gson.annotations.SerializedName;

public class ActivityGroupBody extends NormalGroupBody {
    @SerializedName("activity_id")
    public String activityId;

    public String getActivityId() {
        return activityId;
    }
}
