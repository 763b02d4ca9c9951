/*
 * Profile of a chat peer: avatars, ids, gender, unlock progress, relationship and hiding flags,
 * and verification state. getAvatarStringList flattens the avatar entries into their URLs.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.ArrayList;
import java.util.List;

public class ChatUserResponse extends ApiResponse {
    public List<AvatarInfo> avatar;

    /**
     * Returns a new list on every call. A null avatar list gives an empty list, and null urls are
     * copied as they are.
     */
    public List<String> getAvatarStringList() {
        List<String> avatarList = new ArrayList<>();
        if (avatar != null) {
            for (ChatUserResponse.AvatarInfo info : avatar) {
                avatarList.add(info.url);
            }
        }
        return avatarList;
    }

    public static class AvatarInfo implements NoProguardObject {
        public String url;
    }

    public String id;
    public String nick_name;
    public String rongyun_id;
    public int gender; // 1.male, 0.female
    /**
     * unlock_degree 为负数视为没有解锁， [0,1] 为总进度
     */
    public float unlock_degree;
    public boolean have_talk;
    /**
     * 聊单自己是否关闭了该好友
     */
    public boolean is_black_list;
    /**
     * 聊单是否拉入黑名单
     */
    public boolean blacklisted_by_other_user;
    public boolean is_friend;
    /**
     * 对方是否屏蔽自己
     */
    public boolean other_user_is_hidden;
    /*
     * 自己是否屏蔽对方
     */
    public boolean current_user_is_hidden;
    /**
     * 是否可以看到方的解锁头像
     */
    public boolean can_see_unlock_avatar;
    /**
     * 认证状态
     * pending 审核中
     * pass 通过  rejected 驳回
     */
    public String face_status;

    /**
     * 该用户是不是小助手
     */
    public boolean rugu_helper;

    /**
     * 距离对方最后一次发起聊天的时间
     */
    public long last_visited_at;
}
