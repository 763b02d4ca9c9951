package com.eldavik.im.core.chat.model;

public class UnknownPushMessageBody implements PushMessageBody {
    @Override
    public boolean isCounted() {
        return false;
    }
}
