/*
 * Callbacks through which a group member list gets its per-screen choices: how a member's name is
 * shown, the fragment and item layouts, and the list's layout manager.
 */
package com.eldavik.im.function.chat;

import android.support.v7.widget.RecyclerView;

import com.eldavik.im.core.api.model.GroupUserInfoModel;

public interface GroupMemberListProvider
{
    /**
     * 获得用户显示名称
     */
    String getMemberDisplayName(GroupUserInfoModel member);

    /**
     * 获得布局
     */
    int getFragmentLayoutId();

    /**
     * 获得用户列表的Item布局
     */
    int getItemLayoutId();

    /**
     * 定义列表布局方式
     */
    RecyclerView.LayoutManager createLayoutManager();
}
