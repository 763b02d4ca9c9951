package com.eldavik.im.core.chat.model;

import com.google.gson.annotations.SerializedName;

public class AfterworkGroupBody extends ActivityGroupBody {
    @SerializedName("afterwork_id")
    public String afterworkId;

    @Override
    public String getActivityId() {
        return afterworkId;
    }
}
