/*
 * Orders group members so higher role levels come first; members with the same level are ordered
 * by cp_mate_number ascending, and a missing or unparsable value counts as 0. Example: level 3
 * against level 1 yields -1, so the level 3 member comes first. With equal levels, "5" against
 * "abc" yields 1, so the "abc" member, counted as 0, comes first.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.chat.model.RoleLevel;

import java.util.Comparator;

public class GroupMemberComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByRole((GroupUserInfoModel) o1, (GroupUserInfoModel) o2);
    }

    public int compareByRole(GroupUserInfoModel user1, GroupUserInfoModel user2) {
        int result = -1;

        RoleLevel level1 = RoleLevel.forRoleKey(user1.role);
        RoleLevel level2 = RoleLevel.forRoleKey(user2.role);

        if (level1.getLevel() > level2.getLevel()) {
            result = -1;
        } else if (level1.getLevel() < level2.getLevel()) {
            result = 1;
        } else {
            int count1 = 0;
            try {
                count1 = Integer.parseInt(user1.cp_mate_number);
            } catch (Exception e) {
            }
            int count2 = 0;
            try {
                count2 = Integer.parseInt(user2.cp_mate_number);
            } catch (Exception e) {
            }
            if (count1 > count2) {
                result = 1;
            } else if (count1 == count2) {
                result = 0;
            } else {
                result = -1;
            }
        }
        return result;
    }
}
