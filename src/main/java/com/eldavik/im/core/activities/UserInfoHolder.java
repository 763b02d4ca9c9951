/*
 * Pairs a user id with a possibly null UserInfo; only the info is exposed, and EMPTY holds no
 * UserInfo.
 */
package com.eldavik.im.core.activities;

import io.rong.imlib.model.UserInfo;

public class UserInfoHolder {

    public static final UserInfoHolder EMPTY = new UserInfoHolder("", null);

    private final UserInfo userInfo;
    private final String userId;

    public UserInfoHolder(String userId, UserInfo userInfo) {
        this.userInfo = userInfo;
        this.userId = userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

}
