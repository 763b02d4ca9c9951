/*
 * Static helpers for group members. They build display names from a member's CP mate number and
 * nickname, classify roles through MemberRole, and pick which profile screen to open based on CP
 * status and on the group's type from the group repository.
 */
package com.eldavik.im.function.chat;

import android.content.Context;
import android.text.TextUtils;

import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.chat.model.MemberRole;
import com.eldavik.im.function.profile.activity.ProfileActivity;

public class GroupMemberUtils {
    /**
     * The CP label goes on its own line above the nickname. For example, number "12" with nickname
     * "Bo" gives "CP12\nBo", no number gives just "Bo", and both empty gives "".
     */
    public static String getMultiLineName(GroupUserInfoModel model) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(model.cp_mate_number)) {
            sb.append("CP").append(model.cp_mate_number).append("\n");
        }
        if (!TextUtils.isEmpty(model.nick_name)) {
            sb.append(model.nick_name);
        }
        return sb.toString();
    }

    /**
     * Same as the multi-line form but joined by a hyphen, so "12" and "Bo" give "CP12-Bo". With a
     * number and no nickname the result ends in the hyphen: "CP12-".
     */
    public static String getSingleLineName(GroupUserInfoModel model) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(model.cp_mate_number)) {
            sb.append("CP").append(model.cp_mate_number).append("-");
        }
        if (!TextUtils.isEmpty(model.nick_name)) {
            sb.append(model.nick_name);
        }
        return sb.toString();
    }

    /**
     * Any role that is neither ADMIN nor OWNER counts as normal, including whatever fromKey yields
     * for an unrecognized key.
     */
    public static boolean isNormalMember(GroupUserInfoModel member) {
        MemberRole role = MemberRole.fromKey(member.role);
        return role != MemberRole.ADMIN && role != MemberRole.OWNER;
    }

    /**
     * 进入对应的用户详情页
     */
    public static void openProfile(Context context, String userId, boolean isCpMember, String groupId) {
        // CP mates take precedence, and the group is not looked up at all in that case.
        if (isCpMember) {
            ProfileActivity.startForCpMate(context, userId);
        } else {
            Group group = null;
            // An empty group id, or a null result from the repository, falls through to the plain
            // group member profile.
            if (!TextUtils.isEmpty(groupId)) {
                group = ChatServiceLocator.getGroupRepository().findGroup(groupId);
            }
            // Afterwork groups are checked before CP groups; any other group type opens the plain
            // group member profile.
            if (group != null
                    && GroupType.fromKey(group.getTypeValue()) == GroupType.AC_AFTERWORK) {
                ProfileActivity.startForAfterworkGroup(context, userId);
            } else if (group != null
                    && GroupType.fromKey(group.getTypeValue()) == GroupType.CP) {
                ProfileActivity.startForCpGroup(context, userId);
            } else {
                ProfileActivity.startForGroupMember(context, userId);
            }
        }
    }

    public static boolean isAdmin(GroupUserInfoModel model) {
        return MemberRole.fromKey(model.role) == MemberRole.ADMIN;
    }

    public static boolean isOwner(GroupUserInfoModel model) {
        return MemberRole.fromKey(model.role) == MemberRole.OWNER;
    }

    public static boolean isAdminOrOwner(GroupUserInfoModel model) {
        // True for either role; the role key is parsed once by each helper.
        return isAdmin(model) || isOwner(model);
    }

}
