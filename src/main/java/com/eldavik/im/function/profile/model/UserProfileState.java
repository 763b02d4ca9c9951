/*
 * Holds a ban status and a name with plain getters and setters; Banned is the only status, so a
 * null status means none was set.
 */
package com.eldavik.im.function.profile.model;

/**
 * 用户在个人主页中的状态
 */
public class UserProfileState {

    public static enum BanStatus {
        Banned
    }

    private BanStatus status;

    private String name;

    public BanStatus getStatus() {
        return status;
    }

    public void setStatus(BanStatus status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
