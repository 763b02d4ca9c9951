package com.eldavik.im.core.chat.model;

import com.google.gson.annotations.SerializedName;

public class CPGroupBody implements GroupBody {
    @SerializedName("group_status")
    public String statusValue;

    @SerializedName("cp_activity_id")
    public int activityId;

    @SerializedName("un_read_notice")
    public boolean unreadNotice;

    @SerializedName("has_memory")
    public boolean hasMemory;

    @SerializedName("group_banner_msg")
    public String bannerMsg;

    public GroupStatus getStatus() {
        return GroupStatus.fromValue(statusValue);
    }

    public int getActivityId() {
        return activityId;
    }

    public void setStatus(GroupStatus groupStatus) {
        this.statusValue = groupStatus != null ? groupStatus.getValue() : "";
    }

    public void setUnreadNotice(boolean hasNotice) {
        this.unreadNotice = hasNotice;
    }
}
