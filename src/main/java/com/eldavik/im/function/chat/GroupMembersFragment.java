/*
 * Fragment that lists group members read from its arguments and keeps a set of selected member
 * ids. The host must set a GroupMemberListProvider before the view is created. onCreateView and
 * every row bind ask it for the layouts, the layout manager and the display names. Each tap
 * toggles the member's id in the set and redraws all rows before the click listener is told, so
 * the listener already sees the updated selection.
 */
package com.eldavik.im.function.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.DataRecyclerAdapter;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.util.ImageUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the group members handed in the arguments ("group_members"). A tap toggles the member's
 * selection, when the item layout shows one, and is passed on to the host. The host's
 * GroupMemberListProvider picks the layouts and the names.
 */
public class GroupMembersFragment extends Fragment {

    public interface OnMemberClickListener {
        void onMemberClick(GroupUserInfoModel member);
    }

    /**
     * The "everybody" entry of the mention picker.
     */
    public static class AllMemberProxy extends GroupUserInfoModel {
    }

    private GroupMemberListProvider memberListProvider;
    private OnMemberClickListener onMemberClickListener;
    /**
     * Keeps insertion order, so selectedIds returns ids in the order they were picked. Members
     * with no id are never added.
     */
    private final Set<String> selectedIds = new LinkedHashSet<>();
    /**
     * Filled once in onCreate and handed to the adapter in onCreateView.
     */
    private final List<GroupUserInfoModel> members = new ArrayList<>();
    private MembersAdapter adapter;

    public void setMemberListProvider(GroupMemberListProvider memberListProvider) {
        this.memberListProvider = memberListProvider;
    }

    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    /**
     * The ids of the selected members, in the order they were picked; callers may change it and
     * then call refreshSelection.
     */
    public Set<String> selectedIds() {
        return selectedIds;
    }

    /**
     * Redraws every row, since any row's selector may have changed. Before the view exists there
     * is no adapter, and the call does nothing.
     */
    public void refreshSelection() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Only a List argument is read, and only its GroupUserInfoModel elements are kept. Any
        // other argument leaves the list empty.
        if (args != null && args.getSerializable("group_members") instanceof List) {
            for (Object member : (List<?>) args.getSerializable("group_members")) {
                if (member instanceof GroupUserInfoModel) {
                    members.add((GroupUserInfoModel) member);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and layout manager come from the provider, so each host decides how the list
        // looks.
        View view = inflater.inflate(memberListProvider.getFragmentLayoutId(), container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_members);
        recyclerView.setLayoutManager(memberListProvider.createLayoutManager());
        adapter = new MembersAdapter(getContext(), members);
        adapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                GroupUserInfoModel member = adapter.getItem(position);
                if (member == null) {
                    return;
                }
                // remove returns false when the id was not in the set, and only then is it added.
                // Example: tapping A, then B, then A again leaves {B}. The set changes on every
                // tap, whatever the row layout.
                if (member.id != null && !selectedIds.remove(member.id)) {
                    selectedIds.add(member.id);
                }
                refreshSelection();
                // The listener runs after the toggle and the redraw, so GroupMembersDeleteActivity
                // reads the new count.
                if (onMemberClickListener != null) {
                    onMemberClickListener.onMemberClick(member);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    private class MembersAdapter extends DataRecyclerAdapter<GroupUserInfoModel> {

        MembersAdapter(Context context, List<GroupUserInfoModel> data) {
            super(context, data);
        }

        @Override
        protected ItemHolder<GroupUserInfoModel> inflateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Every row uses the provider's item layout; viewType is not used.
            return new MemberViewHolder(inflater.inflate(memberListProvider.getItemLayoutId(), parent, false));
        }
    }

    private class MemberViewHolder extends DataRecyclerAdapter.ItemHolder<GroupUserInfoModel> {
        private AsyncImageViewV2 portraitView;
        private TextView nameView;
        private ImageView selectorView;

        MemberViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View view) {
            portraitView = (AsyncImageViewV2) view.findViewById(R.id.img_member_portrait);
            nameView = (TextView) view.findViewById(R.id.tv_member_name);
            selectorView = (ImageView) view.findViewById(R.id.img_selector);
        }

        @Override
        protected void bindItem(Context context, int position, GroupUserInfoModel member) {
            // The portrait and selector views are optional in the item layouts, so each is checked
            // before use. The name view is used without a check.
            if (portraitView != null) {
                portraitView.setImageUrl(ImageUtils.buildResizedImageUrl(member.avatar_url));
            }
            nameView.setText(memberListProvider.getMemberDisplayName(member));
            if (selectorView != null) {
                // A member with no id always shows as unselected.
                selectorView.setSelected(member.id != null && selectedIds.contains(member.id));
            }
        }
    }
}
