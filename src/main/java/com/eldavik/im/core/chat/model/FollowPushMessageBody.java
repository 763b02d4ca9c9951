package com.eldavik.im.core.chat.model;

public class FollowPushMessageBody implements PushMessageBody {
    @Override
    public boolean isCounted() {
        return false;
    }
}
