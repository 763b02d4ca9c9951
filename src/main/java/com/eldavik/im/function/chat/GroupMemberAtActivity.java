/*
 * Member list variant for picking one member to mention. Rows use the item_group_member layout
 * with single-line names. A tap returns that member as the result and closes the screen.
 */
package com.eldavik.im.function.chat;

import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GroupUserInfoModel;

/**
 * Picks the member to mention ("@") in a group chat and hands it back as "result_member".
 */
public class GroupMemberAtActivity extends BaseGroupMembersActivity {

    @Override
    public String getMemberDisplayName(GroupUserInfoModel member) {
        return GroupMemberUtils.getSingleLineName(member);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_member;
    }

    @Override
    public void onMemberClick(GroupUserInfoModel member) {
        // A tap that resolves to no member is ignored and the screen stays open.
        if (member != null) {
            setResult(RESULT_OK, new Intent().putExtra("result_member", member));
            finish();
        }
    }
}
