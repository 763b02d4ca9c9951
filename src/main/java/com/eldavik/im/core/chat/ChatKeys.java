package com.eldavik.im.core.chat;

public class ChatKeys {
    // customer service account ids, picked by build type
    public static final String supportServiceId = "release".contains("release") ? "YOUR_KEFU_ID_RELEASE" : "YOUR_KEFU_ID_DEBUG";
    public static final String customerServiceId = "release".contains("release") ? "YOUR_KEFU_ID_RELEASE" : "YOUR_KEFU_ID_DEBUG";
}
