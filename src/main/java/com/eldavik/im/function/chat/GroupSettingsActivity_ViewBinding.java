/*
 * Binds the group settings screen. The constructor looks up each required view by id and stores it
 * on the activity. It then attaches click listeners that call the activity's handlers, some of
 * which are given the tapped view. The clickable views are kept in private fields, so unbind can
 * clear the activity's view fields and remove every listener. The layout must already be in place
 * when the binding is built, and unbind may be called only once.
 */
package com.eldavik.im.function.chat;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.publics.widget.RGSwitch;

/**
 * Binds GroupSettingsActivity's views and click handlers (ButterKnife's generated form; the first
 * commit had none for this screen).
 */
public class GroupSettingsActivity_ViewBinding<T extends GroupSettingsActivity> implements Unbinder {
    /**
     * Typed by T, so the same lookups can serve a subclass of GroupSettingsActivity. Protected, so
     * a subclass binding can reach it.
     */
    protected T target;
    /**
     * This field and those below hold clickable views only so unbind can remove their listeners.
     */
    private View rlMyGroupNickNameView;
    private View exitActivityView;
    private View llTransferView;
    private View rlGroupNameView;
    private View exitGroupView;
    private View llDeleteChatRecordView;
    private View llViewAllView;
    private View rlGroupNoticeView;
    private View llGroupNumberAreaView;
    private View rlReportView;

    @UiThread
    public GroupSettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // Each required lookup fails at bind time, with the quoted field name in its message, if
        // the layout lacks the id or the view is of another type. A renamed id therefore breaks
        // here, not later.
        target.mExitActivityView = Utils.findRequiredViewAsType(source, R.id.exit_activity, "field 'mExitActivityView'", View.class);
        target.mGroupNameTextView = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupNameTextView'", TextView.class);
        target.mTxtGroupNumber = Utils.findRequiredViewAsType(source, R.id.txt_group_number, "field 'mTxtGroupNumber'", TextView.class);
        target.mTxtMyGroupNickName = Utils.findRequiredViewAsType(source, R.id.txt_my_group_nick_name, "field 'mTxtMyGroupNickName'", TextView.class);
        target.mTxtNoticeContent = Utils.findRequiredViewAsType(source, R.id.txt_note_content, "field 'mTxtNoticeContent'", TextView.class);
        // exit_activity, exit_group, ll_group_number_area, ll_view_all and rl_report are also
        // wired to click handlers below. Each of those views is both an activity field and a click
        // target.
        target.mGroupNumberArea = Utils.findRequiredViewAsType(source, R.id.ll_group_number_area, "field 'mGroupNumberArea'", View.class);
        target.mLlGroupName = Utils.findRequiredViewAsType(source, R.id.ll_group_name, "field 'mLlGroupName'", View.class);
        target.mImgChangeGroupNameArrow = Utils.findRequiredViewAsType(source, R.id.img_change_group_name_arrow, "field 'mImgChangeGroupNameArrow'", View.class);
        target.mNoticeArea = Utils.findRequiredViewAsType(source, R.id.ll_notice_area, "field 'mNoticeArea'", View.class);
        target.mTxtNoticeNull = Utils.findRequiredViewAsType(source, R.id.txt_notice_null, "field 'mTxtNoticeNull'", TextView.class);
        target.mMembersRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_members, "field 'mMembersRecyclerView'", RecyclerView.class);
        target.mTransferAdmin = Utils.findRequiredViewAsType(source, R.id.tv_transfer_admin, "field 'mTransferAdmin'", View.class);
        target.mQuitGroupView = Utils.findRequiredViewAsType(source, R.id.exit_group, "field 'mQuitGroupView'", View.class);
        target.mViewShowAll = Utils.findRequiredViewAsType(source, R.id.ll_view_all, "field 'mViewShowAll'", View.class);
        target.mReportView = Utils.findRequiredViewAsType(source, R.id.rl_report, "field 'mReportView'", View.class);
        // Both switches must be RGSwitch in the layout, or the typed lookup fails.
        target.mToTopCheckBox = Utils.findRequiredViewAsType(source, R.id.switch_to_top, "field 'mToTopCheckBox'", RGSwitch.class);
        target.mQuiteNowCheckBox = Utils.findRequiredViewAsType(source, R.id.switch_quite_now, "field 'mQuiteNowCheckBox'", RGSwitch.class);
        // Views that are only clicked are looked up with findRequiredView. The description names
        // the method, for the error message.
        view = Utils.findRequiredView(source, R.id.rl_my_group_nick_name, "method 'clickMyNickName'");
        rlMyGroupNickNameView = view;
        // Butter Knife's debouncing listener drops further taps until the current one has been
        // handled, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMyNickName();
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_activity, "method 'clickExitActivity'");
        exitActivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Handlers that take p0 receive the tapped view; the others take no argument.
                target.clickExitActivity(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_transfer, "method 'clickTransfer'");
        llTransferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTransfer();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_group_name, "method 'clickGroupName'");
        rlGroupNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGroupName();
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_group, "method 'onClickQuitGroup'");
        exitGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickQuitGroup(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_delete_chat_record, "method 'onClickDeleteChatRecord'");
        llDeleteChatRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDeleteChatRecord(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_view_all, "method 'onClickViewAllMembers'");
        llViewAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickViewAllMembers(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_group_notice, "method 'clickGroupNotice'");
        rlGroupNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGroupNotice();
            }
        });
        // The group-number area is both the mGroupNumberArea field and the view that clickCopyGid
        // receives.
        view = Utils.findRequiredView(source, R.id.ll_group_number_area, "method 'clickCopyGid'");
        llGroupNumberAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCopyGid(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_report, "method 'clickReport'");
        rlReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickReport(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // After unbind the activity's view fields are null, so code that runs later must not touch
        // them.
        target.mExitActivityView = null;
        target.mGroupNameTextView = null;
        target.mTxtGroupNumber = null;
        target.mTxtMyGroupNickName = null;
        target.mTxtNoticeContent = null;
        target.mGroupNumberArea = null;
        target.mLlGroupName = null;
        target.mImgChangeGroupNameArrow = null;
        target.mNoticeArea = null;
        target.mTxtNoticeNull = null;
        target.mMembersRecyclerView = null;
        target.mTransferAdmin = null;
        target.mQuitGroupView = null;
        target.mViewShowAll = null;
        target.mReportView = null;
        target.mToTopCheckBox = null;
        target.mQuiteNowCheckBox = null;
        // Removing each listener releases the anonymous listeners, which hold the activity as
        // target, from the views. The field is then cleared as well.
        rlMyGroupNickNameView.setOnClickListener(null);
        rlMyGroupNickNameView = null;
        exitActivityView.setOnClickListener(null);
        exitActivityView = null;
        llTransferView.setOnClickListener(null);
        llTransferView = null;
        rlGroupNameView.setOnClickListener(null);
        rlGroupNameView = null;
        exitGroupView.setOnClickListener(null);
        exitGroupView = null;
        llDeleteChatRecordView.setOnClickListener(null);
        llDeleteChatRecordView = null;
        llViewAllView.setOnClickListener(null);
        llViewAllView = null;
        rlGroupNoticeView.setOnClickListener(null);
        rlGroupNoticeView = null;
        llGroupNumberAreaView.setOnClickListener(null);
        llGroupNumberAreaView = null;
        rlReportView.setOnClickListener(null);
        rlReportView = null;
    }
}
