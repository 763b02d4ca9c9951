/*
 * Carries a user id and a type string over the default EventBus; post builds the event, sets both
 * fields, and sends it. Neither field is checked, so nulls are passed through unchanged to
 * subscribers.
 */
package com.eldavik.im.function.recommend;

import org.greenrobot.eventbus.EventBus;

/**
 * 推荐用户事件，通过EventBus发送。
 */

public class RecommendProfileEvent {
    private String userId;// 用户Id
    private String type;

    public static void post(String userId, String type) {
        RecommendProfileEvent event = new RecommendProfileEvent();
        event.setType(type);
        event.setUserId(userId);
        EventBus.getDefault().post(event);
    }



    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RecommendProfileEvent{" +
                "mUserId='" + userId + '\'' +
                ", mType='" + type + '\'' +
                '}';
    }
}
