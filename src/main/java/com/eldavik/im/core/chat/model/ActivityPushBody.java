package com.eldavik.im.core.chat.model;

import com.google.gson.annotations.SerializedName;

public class ActivityPushBody implements PushMessageBody {
    @SerializedName("activity_id")
    public String activityId;

    @SerializedName("title")
    public String activityName;

    @SerializedName("cover_url")
    public String iconUrl;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getIconUrl() {
        return iconUrl;
    }


    @Override
    public String toString() {
        return "ActivityPushBody(activityId=" + activityId + ", activityName=" + activityName + ", iconUrl=" + iconUrl + ")";
    }

    @Override
    public boolean isCounted() {
        return false;
    }
}
