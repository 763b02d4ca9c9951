/*
 * Base screen that reads a group's member list, the viewer's own member record and the group id
 * from the launching intent, then hosts a GroupMembersFragment that lists them. The activity acts
 * as both the fragment's click listener and its GroupMemberListProvider. It supplies a vertical
 * linear layout and the fragment layout, and subclasses supply the display name and item layout. A
 * member click opens that member's profile through GroupMemberUtils, flagged as a CP mate when
 * both records share a CP number.
 */
package com.eldavik.im.function.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.component.RestrictedActivity;

import java.util.List;

public abstract class BaseGroupMembersActivity extends RestrictedActivity implements GroupMembersFragment.OnMemberClickListener, GroupMemberListProvider
{
    protected GroupMembersFragment membersFragment;
    protected List<GroupUserInfoModel> members;
    protected GroupUserInfoModel currentMember;
    protected String groupId;

    @Override
    protected int getLayoutRes()
    {
        return R.layout.activity_group_members;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try {
            // The casts are unchecked. If reading the extras throws, the exception is only
            // printed, and the fields stay null or keep whatever was read before the failure.
            members = (List<GroupUserInfoModel>) getIntent().getSerializableExtra("group_members");
            currentMember = (GroupUserInfoModel) getIntent().getSerializableExtra("group_current_member");
            groupId = getIntent().getStringExtra("group_id");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // With no members there is nothing to list, so the activity closes. A failed read above
        // also ends up here, because members stays null.
        if (members == null || members.size() <= 0) {
            finish();
            return;
        }

        membersFragment = new GroupMembersFragment();
        membersFragment.setOnMemberClickListener(this);
        membersFragment.setMemberListProvider(this);
        // The fragment receives every extra from the intent, not only the fields read above.
        membersFragment.setArguments(getIntent().getExtras());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_layout_members, membersFragment);
        // Allowing state loss means the replace is not rejected if the activity's state has
        // already been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager()
    {
        return new LinearLayoutManager(this);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_group_members;
    }

    @Override
    public void onMemberClick(GroupUserInfoModel member)
    {
        if (member != null && !TextUtils.isEmpty(member.id)) {
            // Both records must carry the same non-empty CP number. For example, "7" and "7" gives
            // true, while an empty number on the current member gives false whatever the clicked
            // member holds.
            boolean isCpMember = currentMember != null && !TextUtils.isEmpty(currentMember.cp_mate_number) &&
                    TextUtils.equals(currentMember.cp_mate_number, member.cp_mate_number);
            GroupMemberUtils.openProfile(this, member.id, isCpMember, groupId);
        }
    }

}
