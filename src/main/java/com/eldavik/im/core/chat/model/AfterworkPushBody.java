package com.eldavik.im.core.chat.model;

import com.google.gson.annotations.SerializedName;

public class AfterworkPushBody extends ActivityPushBody {
    @SerializedName("identify")
    public String identify;

    @SerializedName("location")
    public String location;

    public String getIdentify() {
        return identify;
    }

    public String getLocation() {
        return location;
    }

    public AfterworkIdentifyType getIdentifyType() {
        return AfterworkIdentifyType.fromValue(getIdentify());
    }

    @Override
    public boolean isCounted() {
        AfterworkIdentifyType identifyType = getIdentifyType();
        return identifyType == AfterworkIdentifyType.NEW_BOARD || identifyType == AfterworkIdentifyType.NEW_USER || identifyType == AfterworkIdentifyType.NEW_MISSION;
    }

    public enum AfterworkIdentifyType {
        OWNER("owner"),
        MEMBER("member"),
        NEW_BOARD("new_board"),
        NEW_USER("new_user"),
        NEW_MISSION("new_mission");

        private final String value;

        private AfterworkIdentifyType(String identifyValue) {
            this.value = identifyValue;
        }

        public String getValue() {
            return value;
        }

        public static AfterworkIdentifyType fromValue(String identifyValue) {
            for (AfterworkIdentifyType identifyType : values()) {
                if (identifyType.getValue().equals(identifyValue)) {
                    return identifyType;
                }
            }
            return null;
        }
    }
}
