/*
 * Member list variant for picking members to remove, with its own layouts and no toolbar. The
 * complete button is enabled only while at least one member is selected. Tapping it returns the
 * selected ids and finishes, while cancel finishes with no result.
 */
package com.eldavik.im.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GroupUserInfoModel;

import java.util.HashSet;

/**
 * Picks the members to remove from a group and hands their ids back as "group_member_ids"; the
 * group settings screen removes them.
 */
public class GroupMembersDeleteActivity extends BaseGroupMembersActivity {

    private View completeView;

    @Override
    protected boolean needsToolBar() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_transfer_owner;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_group_transfer_owner;
    }

    @Override
    public String getMemberDisplayName(GroupUserInfoModel member) {
        return GroupMemberUtils.getSingleLineName(member);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_member_selectable_right;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        completeView = findViewById(R.id.view_complete);
        // If the layout has no complete view, neither button is wired.
        if (completeView == null) {
            return;
        }
        // Starts disabled, because nothing is selected yet.
        completeView.setEnabled(false);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                // The ids are copied into a HashSet, so the result no longer follows the
                // fragment's live set and the order of picking is lost.
                result.putExtra("group_member_ids", new HashSet<>(membersFragment.selectedIds()));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onMemberClick(GroupUserInfoModel member) {
        // The fragment toggles the tapped member before calling this, so the count already
        // includes this tap.
        completeView.setEnabled(membersFragment.selectedIds().size() > 0);
    }
}
