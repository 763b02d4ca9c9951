/*
 * Describes one group member and builds the name shown for them. A group nickname wins; in CP
 * groups the nickname gets the member's CP number as a prefix; other groups use the plain
 * nickname. getNameWithCp also supplies getRecordObject.
 */
package com.eldavik.im.core.api.model;

import android.text.TextUtils;

import com.eldavik.im.cache.Record;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;

public class GroupUserInfoModel implements Record<String>, NoProguardObject, Serializable {
    /**
     * 管理员
     */
    public static final String ROLE_ADMIN = "admin";
    /**
     * 普通成员
     */
    public static final String ROLE_NORMAL = "normal";
    /**
     * 群主
     */
    public static final String ROLE_OWNER = "owner";

    private static final long serialVersionUID = -7829857942927864606L;

    public String id;

    public String nick_name;

    public String group_nick_name;

    public String avatar_url;

    public String role;

    public String gender;

    public String rongyun_id;

    /** 该用户的cp序号, 如果为空, 则代表不是cp **/
    public String cp_mate_number;

    @Override
    public String getRecordObject() {
        return getNameWithCp(this);
    }

    /**
     * Example: group_nick_name empty, type CP, cp_mate_number "3", nick_name "Amy" gives
     * "CP3-Amy"; in a non-CP group the result is nick_name, which may be null.
     */
    public String getGroupNickName(GroupType type) {
        if (!TextUtils.isEmpty(group_nick_name)) {
            return group_nick_name;
        } else if (GroupType.CP.equals(type)) {
            return getNameWithCp(this);
        } else {
            return nick_name;
        }
    }

    /**
     * Adds the prefix and the name separately: nick_name missing with cp_mate_number "3" gives
     * "CP3-", and both missing give "". A null user throws NullPointerException.
     */
    public static String getNameWithCp(GroupUserInfoModel user) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(user.cp_mate_number)) {
            sb.append("CP").append(user.cp_mate_number).append("-");
        }
        if (!TextUtils.isEmpty(user.nick_name)) {
            sb.append(user.nick_name);
        }
        return sb.toString();
    }

    /**
     * Constant-first equals, so a null role is neither admin nor owner.
     */
    public boolean isAdmin() {
        return ROLE_ADMIN.equals(role);
    }

    public boolean isOwner() {
        return ROLE_OWNER.equals(role);
    }
}
