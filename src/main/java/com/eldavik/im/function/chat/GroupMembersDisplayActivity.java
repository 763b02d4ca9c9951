/*
 * Member list variant for browsing. Rows use the item_group_member layout, and names come from
 * GroupMemberUtils in their multi-line form.
 */
package com.eldavik.im.function.chat;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GroupUserInfoModel;

/**
 * All members of a group; a tap opens the member's profile.
 */
public class GroupMembersDisplayActivity extends BaseGroupMembersActivity {

    @Override
    public String getMemberDisplayName(GroupUserInfoModel member) {
        return GroupMemberUtils.getMultiLineName(member);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_member;
    }
}
