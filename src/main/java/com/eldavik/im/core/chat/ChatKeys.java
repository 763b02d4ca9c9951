package com.eldavik.im.core.chat;

public class ChatKeys {
    // customer service account ids, picked by build type
    public static final String supportServiceId = "release".contains("release") ? "YOUR_KEFU_ID_RELEASE" : "YOUR_KEFU_ID_DEBUG";
    public static final String customerServiceId = "release".contains("release") ? "YOUR_KEFU_ID_RELEASE" : "YOUR_KEFU_ID_DEBUG";
    // accounts that post group and activity notices
    public static final String groupHelperId = "YOUR_GROUP_HELPER_ID";
    public static final String activityHelperId = "YOUR_ACTIVITY_HELPER_ID";
}
