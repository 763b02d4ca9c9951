/*
 * Answers the chat kit's user lookups: plain user info is never supplied, while group member
 * display info is fetched from the group user service whenever a group id is given, and a null
 * group id yields null.
 */
package com.eldavik.im.core.component.security.rongcloud;

import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.chat.ChatServiceLocator;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 用于向融云提供 userinfo 参数
 */
public class RongCloudUserInfoProvider implements RongIM.UserInfoProvider {
    // 不提供 userinfo
    @Override
    public UserInfo getUserInfo(String userId) {
        return null;
    }

    // 这里是获取给定群里面指定 id 的用户 显示信息，包括头像、昵称、别称。
    @Override
    public GroupUserInfoModel getGroupUserInfo(String groupId, String userId) {
        if (groupId != null) {
            GroupUserInfoModel model = ChatServiceLocator.getGroupUserService().getGroupUser(userId, groupId);
            return model == null ? null : model;
        }
        return null;
    }
}
