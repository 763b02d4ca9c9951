/*
 * Shows and edits the settings of one group chat, which is named by the "group_id" intent extra
 * and looked up in the local group repository. Members come first from the local group-user cache
 * and are then replaced by a server fetch. That response also sets currentMember, and the caller's
 * role from it decides which actions are offered: rename, transfer, add or delete members, quit
 * and exit activity. The full sorted list lives in members, while memberItems holds the capped
 * grid cells the adapter shows, so any change to members must be followed by rebuildMemberItems
 * and a notify. Child screens report back through onActivityResult by request code, and event
 * subscriptions keep the name, number and member entries current.
 */
package com.eldavik.im.function.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.DataRecyclerAdapter;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.GroupMemberListResponse;
import com.eldavik.im.core.api.model.GroupNoticeResponse;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.GroupMemberComparator;
import com.eldavik.im.core.chat.event.GroupMemberEvent;
import com.eldavik.im.core.chat.event.GroupEvent.GroupInfoEvent;
import com.eldavik.im.core.chat.model.AfterworkGroupBody;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.chat.model.MemberRole;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.chat.activity.AddGroupMemberActivity;
import com.eldavik.im.function.conversation.dialog.ChangeGroupNameDialog;
import com.eldavik.im.function.conversation.dialog.ChangeGroupNickNameDialog;
import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.function.report.activity.ReportActivity;
import com.eldavik.im.function.report.activity.ReportTargetType;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.widget.RGSwitch;

import io.reactivex.Observer;
import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSettingsActivity extends RestrictedActivity {

    /**
     * Set once in onCreate. Every API call, event filter and child intent on this screen uses it.
     */
    private String groupId;
    /**
     * Replaced whole when a matching GroupInfoEvent arrives; groupType is derived from it only
     * once, in onCreate.
     */
    private Group group;
    private ConversationKey conversationKey;

    /**
     * Shown only for AC_AFTERWORK groups when the caller is neither owner nor admin; see
     * updateActionVisibility.
     */
    @BindView(R.id.exit_activity)
    View mExitActivityView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_settings;
    }

    @BindView(R.id.group_name) TextView mGroupNameTextView;
    @BindView(R.id.txt_group_number) TextView mTxtGroupNumber;
    @BindView(R.id.txt_my_group_nick_name) TextView mTxtMyGroupNickName;
    @BindView(R.id.txt_note_content) TextView mTxtNoticeContent;
    @BindView(R.id.ll_group_number_area) View mGroupNumberArea;
    @BindView(R.id.ll_group_name) View mLlGroupName;
    @BindView(R.id.img_change_group_name_arrow) View mImgChangeGroupNameArrow;
    @BindView(R.id.ll_notice_area) View mNoticeArea;
    @BindView(R.id.txt_notice_null) TextView mTxtNoticeNull;
    @BindView(R.id.recycler_members) RecyclerView mMembersRecyclerView;
    @BindView(R.id.tv_transfer_admin) View mTransferAdmin;
    @BindView(R.id.exit_group) View mQuitGroupView;
    @BindView(R.id.ll_view_all) View mViewShowAll;
    @BindView(R.id.rl_report) View mReportView;
    @BindView(R.id.switch_to_top) RGSwitch mToTopCheckBox;
    @BindView(R.id.switch_quite_now) RGSwitch mQuiteNowCheckBox;
    /**
     * Full member list, re-sorted with GroupMemberComparator after each reload; the transfer and
     * view-all screens receive this list.
     */
    private List<GroupUserInfoModel> members = new ArrayList<>();
    /**
     * Grid cells derived from members by rebuildMemberItems: member cells first, then add/delete
     * action cells, at most ten in all. The adapter was built with this list, and rebuilds clear
     * and refill it rather than replacing it.
     */
    private List<MemberListItem> memberItems = new ArrayList<>();
    private MembersAdapter membersAdapter;
    /**
     * Stays null until the first successful member fetch; openAllMembers and openDeleteMembers
     * treat null as not loaded and call loadMembers instead of opening a screen.
     */
    private GroupMemberListResponse memberResponse;
    /**
     * The caller's own entry from the last server response, or null; null makes getMyRole report
     * NORMAL.
     */
    private GroupUserInfoModel currentMember;
    private GroupType groupType;
    /**
     * Null until loadNotice delivers a response; clickGroupNotice does nothing while it is null.
     */
    private GroupNoticeResponse notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("group_id");
        group = ChatServiceLocator.getGroupRepository().findGroup(groupId);
        // An empty id, or a group absent from the local repository, ends the screen before any
        // view, subscription or bus registration is set up.
        if (TextUtils.isEmpty(groupId) || group == null) {
            Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        groupType = GroupType.fromKey(group.getTypeValue());
        conversationKey = ConversationKey.groupOf(groupId);
        // Seeds the grid from the local cache so members show before the network fetch in
        // loadMembers returns.
        members.addAll(ChatServiceLocator.getGroupUserService().getGroupMembers(groupId, true));
        Collections.sort(members, new GroupMemberComparator());
        // Runs before any role is known: currentMember is null, so the caller counts as NORMAL and
        // no add/delete cells appear until onMembersLoaded rebuilds.
        rebuildMemberItems();
        membersAdapter = new MembersAdapter(this, memberItems, groupType);
        membersAdapter.setOnItemClickListener(itemClickListener);
        // Five columns, so the ten-cell cap in rebuildMemberItems fills at most two rows.
        mMembersRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mMembersRecyclerView.setAdapter(membersAdapter);
        loadMembers();

        ChatServiceLocator.getConversationApi().fetchConversation(conversationKey, new Callback2<Conversation>() {
            @Override
            public void onCompleted(final Conversation conversation) {
                // The callback may arrive after the activity is gone, so views are touched only
                // while it is not destroyed; a null conversation leaves both switches unset and
                // without listeners.
                if (!isDestroyed() && conversation != null) {
                    //设置置顶
                    mToTopCheckBox.setChecked(conversation.isTop());
                    // The listener is attached after setChecked, so restoring the stored state
                    // does not send a write back to the conversation API.
                    mToTopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ChatServiceLocator.getConversationApi().setConversationTop(conversationKey, isChecked);
                        }
                    });
                    //设置免打扰
                    mQuiteNowCheckBox.setChecked(conversation.getNotificationStatus()
                            != Conversation.ConversationNotificationStatus.NOTIFY);
                    // On means any status other than NOTIFY; toggling writes DO_NOT_DISTURB when
                    // on and NOTIFY when off.
                    mQuiteNowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                ChatServiceLocator.getConversationApi().setNotificationStatus(conversationKey,
                                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                            } else {
                                ChatServiceLocator.getConversationApi().setNotificationStatus(conversationKey,
                                        Conversation.ConversationNotificationStatus.NOTIFY);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });

        // Name and number come from the cached group. updateActionVisibility runs here with the
        // role still unknown and runs again after members load.
        refreshGroupInfo();
        updateActionVisibility();
        loadNotice();
        EventBusUtils.register(this);

        try {
            // Any exception from registering on the Rong context's bus is swallowed, so the screen
            // still opens with only the app bus registered.
            RongContext.getInstance().getEventBus().register(this);
        }catch (Exception e){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the two registrations made in onCreate, again ignoring any failure from the Rong
        // bus.
        EventBusUtils.unregister(this);

        try {
            RongContext.getInstance().getEventBus().unregister(this);
        }catch (Exception e){
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupInfoChanged(GroupInfoEvent event) {
        // Events for other groups are ignored; only the name and number views are refreshed, not
        // roles or member cells.
        if (event != null && event.getGroup() != null && groupId.equals(event.getGroup().getId())) {
            group = event.getGroup();
            refreshGroupInfo();
        }
    }

    /**
     * Merges one member change. The fresh record is read from the group-user service by group and
     * user id; it then replaces the entry with the same rongyun_id at its position, or is appended
     * if none matches. For example, with members [A, B, C], an event for B keeps B's new record at
     * index 1.
     */
    public void onEventMainThread(GroupMemberEvent event) {
        if (event == null || event.groupId == null || event.userId == null
                || !event.groupId.equals(groupId)) {
            return;
        }
        GroupUserInfoModel item = ChatServiceLocator.getGroupUserService()
                .getGroupUser(event.groupId, event.userId);
        // A user the local service does not return is ignored, so members is left unchanged.
        if (item == null) {
            return;
        }
        if (members != null) {
            int index = -1;
            for (int i = 0 ; i < members.size(); i++) {
                if (event.userId.equals(members.get(i).rongyun_id)) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                members.add(item);
            } else {
                members.remove(index);
                members.add(index, item);
            }
            membersAdapter.notifyDataSetChanged();
            // The nickname row updates only when the changed member is the current user.
            if (event.userId.equals(UserManager.getInstance().getCurrentUser().getRongyunIdValue())) {
                mTxtMyGroupNickName.setText(item.getGroupNickName(groupType));
            }
        }
    }

    private void loadMembers() {
        // The subscription is registered through addDisposable. Errors are ignored, which leaves
        // the cached members on screen.
        ApiServiceLocator.getService().getGroupMembers(groupId).subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<GroupMemberListResponse>() {
            @Override
            public void onNext(GroupMemberListResponse object) {
                handleMembers(object);
            }

            public void handleMembers(GroupMemberListResponse object) {
                // A response that is null, unsuccessful or has no group changes nothing, and
                // memberResponse keeps its previous value.
                if (object != null && object.isSuccess() && object.group != null) {
                    ChatServiceLocator.getGroupUserService().putGroupMembers(object.group.members, object.group.id, true);
                    memberResponse = object;
                    // currentMember must be set before onMembersLoaded and updateActionVisibility,
                    // because both read the role from it.
                    currentMember = findSelfMember();
                    onMembersLoaded();
                    updateActionVisibility();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Uses whatever group currently holds; it is called at start and on each matching
     * GroupInfoEvent.
     */
    private void refreshGroupInfo() {
        mGroupNameTextView.setText(group.getName());
        mTxtGroupNumber.setText(group.getGid());
    }

    /**
     * Scans the last server response for the entry whose rongyun_id equals the logged-in user
     * name. Returns null when there is no response, no member list or no match.
     */
    private GroupUserInfoModel findSelfMember() {
        GroupMemberListResponse response = memberResponse;
        final String selfName = UserManager.getInstance().getUserName();
        if (response != null && response.group.members != null) {
            for (GroupUserInfoModel member : response.group.members) {
                if (selfName.equals(member.rongyun_id)) {
                    return member;
                }
            }
        }
        return null;
    }

    @OnClick(R.id.rl_my_group_nick_name)
    public void clickMyNickName() {
        ChangeGroupNickNameDialog changeGroupNickNameDialog = new ChangeGroupNickNameDialog(this);
        changeGroupNickNameDialog.setMaxLength(20);
        changeGroupNickNameDialog.setGroupId(groupId);
        changeGroupNickNameDialog.setContent(mTxtMyGroupNickName.getText().toString());
        changeGroupNickNameDialog.setIntroduce(getString(R.string.intro_group_nick_name));
        changeGroupNickNameDialog.setTitle(R.string.dialog_title_change_group_nick_name);
        changeGroupNickNameDialog.setHint(getString(R.string.dialog_hint_edit_group_nick_name));
        changeGroupNickNameDialog.show();
    }

    @OnClick(R.id.exit_activity)
    public void clickExitActivity(View view) {
        if (group != null && group.getBody() instanceof AfterworkGroupBody) {
            AfterworkGroupBody body = (AfterworkGroupBody) group.getBody();
            if (!TextUtils.isEmpty(body.getActivityId())) {
                MiniAppPage.MiniAppLauncher.openDetail(this, body.getActivityId(), "group_chat");
            }
        }
    }

    /**
     * Only CP and AC_AFTERWORK groups change views here: the group number and report rows are
     * hidden, and the exit-activity row shows only to non-managers of AC_AFTERWORK groups. Other
     * types keep the layout defaults.
     */
    private void updateActionVisibility() {
        switch (groupType) {
            case CP:
            case AC_AFTERWORK:
                mGroupNumberArea.setVisibility(View.GONE);
                mReportView.setVisibility(View.GONE);
                mExitActivityView.setVisibility((groupType == GroupType.AC_AFTERWORK && !isManager()) ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    private boolean isNormalMember() {
        return getMyRole() == MemberRole.NORMAL;
    }

    private boolean isAdmin() {
        return getMyRole() == MemberRole.ADMIN;
    }

    private boolean isOwner() {
        return getMyRole() == MemberRole.OWNER;
    }

    /**
     * Maps the current member's role key through MemberRole.fromKey. Without a loaded self entry
     * it returns NORMAL, so isAdmin and isOwner are both false.
     */
    private MemberRole getMyRole() {
        if (currentMember != null) {
            return MemberRole.fromKey(currentMember.role);
        } else {
            return MemberRole.NORMAL;
        }
    }

    @OnClick(R.id.ll_transfer)
    public void clickTransfer() {
        // Passes the full member list and the current member; a RESULT_OK under 4098 closes this
        // screen in onActivityResult.
        Intent intent = new Intent(this, TransferGroupOwnerActivity.class);
        intent.putExtra("group_members", (Serializable)members);
        intent.putExtra("group_current_member", currentMember);
        intent.putExtra("group_id", groupId);
        startActivityForResult(intent, 4098);
    }

    @OnClick(R.id.rl_group_name)
    public void clickGroupName() {
        // Renaming is offered only to admins and owners of NORMAL groups; for anyone else the tap
        // does nothing.
        if ((isAdmin() || isOwner()) && GroupType.NORMAL.equals(groupType)) {
            showChangeGroupName();
        }
    }

    private void showChangeGroupName() {
        // Same setup as the nickname dialog: a 20-character cap and the displayed name as the
        // starting content.
        ChangeGroupNameDialog changeGroupNameDialog = new ChangeGroupNameDialog(this);
        changeGroupNameDialog.setMaxLength(20);
        changeGroupNameDialog.setGroupId(groupId);
        changeGroupNameDialog.setContent(mGroupNameTextView.getText().toString());
        changeGroupNameDialog.setTitle(R.string.dialog_title_change_group_name);
        changeGroupNameDialog.setHint(getString(R.string.dialog_hint_edit_group_name));
        changeGroupNameDialog.show();
    }

    /**
     * Refresh the UI
     */
    private void onMembersLoaded() {
        // Needs memberResponse non-null with a group, which handleMembers ensures. It replaces
        // members wholesale (left empty if the list is null), re-sorts, and rebuilds the grid now
        // that the role is known.
        GroupMemberListResponse response = memberResponse;
        members.clear();
        if (response.group.members != null) {
            members.addAll(response.group.members);
            ChatServiceLocator.getGroupUserService().putGroupMembers(response.group.members, groupId, true);
        }
        Collections.sort(members, new GroupMemberComparator());
        rebuildMemberItems();
        membersAdapter.notifyDataSetChanged();
        // The quit row shows only to normal members outside AC_AFTERWORK groups, so owners and
        // admins never see it here.
        mQuitGroupView.setVisibility(isNormalMember() && groupType != GroupType.AC_AFTERWORK ? View.VISIBLE : View.GONE);
        // The view-all row appears only after a server list has arrived, which is what
        // openAllMembers needs.
        mViewShowAll.setVisibility(View.VISIBLE);
        updateMyNickName(ChatServiceLocator.getGroupUserService()
                .getGroupUser(groupId, UserManager.getInstance().getCurrentUser().getRongyunIdValue()));
    }

    private void loadNotice() {
        // Errors are ignored: notice stays as it was and the notice row keeps its current state.
        ApiServiceLocator.getService().getGroupNotice(groupId).subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<GroupNoticeResponse>() {
            @Override
            public void onNext(GroupNoticeResponse object) {
                handleNotice(object);
            }

            public void handleNotice(GroupNoticeResponse object) {
                notice = object;
                refreshNoticeView();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }));

    }

    private void refreshNoticeView() {
        // A missing notice and a notice with bulletin_exist false both show the empty-notice text.
        if (notice != null && notice.bulletin_exist) {
            mTxtNoticeNull.setVisibility(View.GONE);
            mTxtNoticeContent.setVisibility(View.VISIBLE);
            mTxtNoticeContent.setText(notice.content);
        } else {
            mTxtNoticeContent.setVisibility(View.GONE);
            mTxtNoticeNull.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null record leaves the nickname, transfer row and rename arrow unchanged; the transfer row
     * and arrow show only to owners of NORMAL groups.
     */
    private void updateMyNickName(GroupUserInfoModel myInfo) {
        if (myInfo != null) {
            mTxtMyGroupNickName.setText(myInfo.getGroupNickName(groupType));
            if (groupType == GroupType.NORMAL && isOwner()) {
                mTransferAdmin.setVisibility(View.VISIBLE);
                mImgChangeGroupNameArrow.setVisibility(View.VISIBLE);
            } else {
                mTransferAdmin.setVisibility(View.GONE);
                mImgChangeGroupNameArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caps member cells so the grid never exceeds ten. Managers of NORMAL groups get 8 members
     * plus add and delete, managers of CP groups get 9 plus delete, and everyone else gets 10
     * members and no actions. Example: a NORMAL owner with 12 members sees 8 + 2 = 10 cells; with
     * 3 members, 3 + 2 = 5 cells.
     */
    private void rebuildMemberItems() {
        memberItems.clear();
        final boolean isManager = isManager();
        boolean isCPDeleteVisible = isManager && groupType == GroupType.CP;
        boolean isNormalSpecial = isManager && groupType == GroupType.NORMAL;
        int maxCount = isNormalSpecial ? 8 : (isCPDeleteVisible ? 9 : 10);
        for (int i = 0; i < maxCount && i < members.size(); i++) {
            GroupUserInfoModel member = members.get(i);
            memberItems.add(MemberListItem.ofMember(member));
        }
        // Append the add/delete action items
        if (isNormalSpecial) {
            memberItems.add(MemberListItem.addItem());
            memberItems.add(MemberListItem.deleteItem());
        } else if (isCPDeleteVisible) {
            memberItems.add(MemberListItem.deleteItem());
        }
        // Every rebuild also refreshes the views that depend on the caller's own record.
        updateMyNickName(ChatServiceLocator.getGroupUserService()
                .getGroupUser(groupId, UserManager.getInstance().getCurrentUser().getRongyunIdValue()));
    }

    private boolean isManager() {
        return isOwner() || isAdmin();
    }

    /**
     * Open the member profile page
     */
    private void openMemberProfile(GroupUserInfoModel member) {
        // The flag passed is true only when the caller has a non-empty cp_mate_number equal to
        // this member's. For example, both "7" gives true, while an empty value on the caller
        // gives false.
        GroupMemberUtils.openProfile(this, member.id,
                currentMember != null
                        && !TextUtils.isEmpty(currentMember.cp_mate_number)
                        && TextUtils.equals(currentMember.cp_mate_number, member.cp_mate_number), groupId);
    }

    /**
     * 退出并删除 底部退出group
     * @param view quit btn
     */
    @OnClick(R.id.exit_group)
    public void onClickQuitGroup(View view) {
        // Quitting runs only after the user confirms; cancel does nothing.
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder(this)
                .setTitle("删除并退出后，将不再接收此群聊信息")
                .setCancelButtonRes(R.string.cancel, null)
                .setConfirmButton("确定", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        quitGroup();
                    }
                }).create();
        dialog.show();
    }

    private void quitGroup() {
        // Calls the inherited onVisibilityChanged(true, false) before the request; the observers
        // below call onStatusBarChanged(false) when the request ends with an error or completes.
        onVisibilityChanged(true, false);
        // CP groups use their own quit endpoint; every other type uses quitGroup.
        if (GroupType.CP.equals(groupType)) {
            requestQuitCpGroup();
        } else {
            requestQuitNormalGroup();
        }
    }

    private void requestQuitNormalGroup() {
        // A plain Observer is used here, without addDisposable, so this request is not registered
        // with the activity's disposables.
        ApiServiceLocator.getService().quitGroup(groupId).subscribe(new Observer<ApiResponse>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(ApiResponse object) {
                handleQuit(object);
            }

            // Only a non-null response with isSuccess counts as success here.
            public void handleQuit(ApiResponse object) {
                // A success also removes the local conversation for this group.
                if (object != null && object.isSuccess()) {
                    Toast.makeText(getApplication(), "退出成功", Toast.LENGTH_SHORT).show();
                    ChatServiceLocator.getConversationApi().removeConversation(conversationKey);
                } else {
                    Toast.makeText(getApplication(), "退出失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On error the screen stays open and only a toast is shown.
                onStatusBarChanged(false);
                Toast.makeText(getApplication(), "退出失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                // Completion closes the screen whatever handleQuit decided about the response.
                onStatusBarChanged(false);
                // go back
                finish();
            }
        });
    }

    private void requestQuitCpGroup() {
        // Same flow as requestQuitNormalGroup, sent to the CP endpoint.
        ApiServiceLocator.getService().quitCpGroup(groupId).subscribe(new Observer<ApiResponse>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(ApiResponse object) {
                handleQuit(object);
            }

            public void handleQuit(ApiResponse object) {
                if (object != null && object.isSuccess()) {
                    Toast.makeText(getApplication(), "退出成功", Toast.LENGTH_SHORT).show();
                    ChatServiceLocator.getConversationApi().removeConversation(conversationKey);
                } else {
                    Toast.makeText(getApplication(), "退出失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                onStatusBarChanged(false);
                Toast.makeText(getApplication(), "退出失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                onStatusBarChanged(false);
                // go back
                finish();
            }
        });
    }

    @OnClick(R.id.ll_delete_chat_record)
    public void onClickDeleteChatRecord(View view) {
        // Clearing starts only after the user confirms in the dialog.
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder(this)
                .setTitle("确定删除群的聊天记录吗？")
                .setCancelButtonRes(R.string.cancel, null)
                .setConfirmButton("清空", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        // Order: first drop the cached conversation's latest message, then clear
                        // both repository stores, then post RemoveAllRecordEvent so a message list
                        // showing this group can drop its records.
                        ConversationKey key = new ConversationKey(Conversation.ConversationType.GROUP, groupId);
                        Conversation conversation = ChatServiceLocator.getConversationApi().getConversation(key);
                        if (conversation != null) {
                            conversation.setLatestMessage(null);
                        }
                        //清除本地对话消息
                        ChatServiceLocator.getChatMessageRepository()
                                .clearConversation(Conversation.ConversationType.GROUP, groupId);
                        //删除本地消息
                        ChatServiceLocator.getChatMessageRepository().clearMessages(key);
                        //发送事件删除本地聊天记录
                        RongContext.getInstance().getEventBus()
                                .post(new MessageListFragment.RemoveAllRecordEvent(groupId));
                    }
                }).create();
        dialog.show();
    }

    @OnClick(R.id.ll_view_all)
    public void onClickViewAllMembers(View view) {
        openAllMembers();
    }

    private void openDeleteMembers() {
        // Without a server list, the tap only starts a reload; the user must tap again after it
        // arrives.
        if (memberResponse == null) {
            loadMembers();
        } else {
            List<GroupUserInfoModel> removableMembers = getRemovableMembers();
            // Nothing opens when no member qualifies; the delete screen returns its result under
            // request code 100.
            if (removableMembers.size() > 0) {
                Intent intent = new Intent(this, GroupMembersDeleteActivity.class);
                intent.putExtra("group_members", (Serializable) removableMembers);
                intent.putExtra("group_current_member", currentMember);
                startActivityForResult(intent, 100);
            }
        }
    }

    private void openAllMembers() {
        if (memberResponse == null) {
            loadMembers();
        } else {
            // Passes the full sorted list, not the capped grid cells.
            List<GroupUserInfoModel> allMembers = members;
            if (allMembers != null && allMembers.size() > 0) {
                Intent intent = new Intent(this, GroupMembersDisplayActivity.class);
                intent.putExtra("group_members", (Serializable) allMembers);
                intent.putExtra("group_id", groupId);
                intent.putExtra("group_current_member", currentMember);
                startActivity(intent);
            }
        }
    }

    /**
     * Keeps the non-null members that GroupMemberUtils.isNormalMember accepts, in members order;
     * the result may be empty.
     */
    private List<GroupUserInfoModel> getRemovableMembers() {
        List<GroupUserInfoModel> result = new ArrayList<>();
        for (GroupUserInfoModel item : members) {
            if (item == null) {
                continue;
            }
            if (GroupMemberUtils.isNormalMember(item)) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Under code 100 the delete screen returns a Set of ids; any failure reading or casting it
        // is caught and printed, leaving members unchanged. Code 4097 reloads the notice, and 4098
        // follows an ownership transfer and closes this screen.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                @SuppressWarnings("unchecked")
                final Set<String> memberIds = (Set<String>)data.getSerializableExtra("group_member_ids");
                if (GroupType.CP.equals(groupType)) {
                    removeCpMembers(memberIds);
                } else {
                    removeMembers(memberIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4097 && resultCode == RESULT_OK) {
            loadNotice();
        } else if (requestCode == 4098 && resultCode == RESULT_OK) {
            //finish myself
            finish();
        }
    }

    private void removeCpMembers(final Set<String> memberIds) {
        // A null or empty id set sends nothing. The ids go as an array to the CP endpoint, and the
        // local list shrinks only on a successful response.
        if (memberIds != null && memberIds.size() > 0) {
            final String[] userIds = memberIds.toArray(new String[memberIds.size()]);
            ApiServiceLocator.getService().removeCpMembers(groupId, userIds)
                    .subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
                        @Override
                        public void onNext(ApiResponse object) {
                            handleRemove(object);
                        }

                        public void handleRemove(ApiResponse object) {
                            if (object != null && object.isSuccess()){
                                removeMembersFromList(memberIds);
                                Toast.makeText(getApplication(), "删除成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.error("GroupSettingsActivity", "deleteCPMembers onError", throwable);
                            Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

    }

    private void removeMembers(final Set<String> memberIds) {
        // Same as removeCpMembers for non-CP groups, but the ids are sent as a list.
        if (memberIds != null && memberIds.size() > 0) {
            ArrayList<String> userIds = new ArrayList<>(memberIds);
            ApiServiceLocator.getService().removeGroupMembers(groupId, userIds)
                    .subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
                        @Override
                        public void onNext(ApiResponse object) {
                            handleRemove(object);
                        }

                        public void handleRemove(ApiResponse object) {
                            if (object != null && object.isSuccess()){
                                removeMembersFromList(memberIds);
                                Toast.makeText(getApplication(), "删除成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.error("GroupSettingsActivity", "deleteCPMembers onError", throwable);
                            Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
    }

    private void removeMembersFromList(Set<String> userIds) {
        // Removes the members whose id is in the set. The index advances only when nothing was
        // removed, so adjacent matches are not skipped. Example: with [a, b, c] and {a, b}, i=0
        // removes a, i=0 removes b, i=0 keeps c, and i=1 ends the loop.
        if (userIds != null && userIds.size() > 0) {
            int count = members.size();
            GroupUserInfoModel item = null;
            for (int i = 0; i < count; ) {
                item = members.get(i);
                if (item != null && userIds.contains(item.id)){
                    members.remove(i);
                    count = members.size();
                } else {
                    i++;
                }
            }
            // update UI
            rebuildMemberItems();
            if (membersAdapter != null) {
                membersAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.rl_group_notice)
    public void clickGroupNotice() {
        // Does nothing until the notice has loaded. Managers without a bulletin go to the editor
        // with empty content; anyone with a bulletin sees it, along with their admin and owner
        // flags; a normal member with no bulletin gets nothing. Both screens report back under
        // 4097 so a change reloads the notice.
        int requestCode = 4097;
        if (notice != null) {
            boolean hasAuth = isAdmin() || isOwner();
            Intent intent = null;
            if (!notice.bulletin_exist && hasAuth) {
                intent = new Intent(this, EditGroupNoticeActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("content", "");
                startActivityForResult(intent, requestCode);
            } else if (notice.bulletin_exist){
                intent = new Intent(this, GroupNoticeActivity.class);
                intent.putExtra("notice", notice);
                intent.putExtra("is_admin", isAdmin());
                intent.putExtra("is_owner", isOwner());
                intent.putExtra("group_id", groupId);
                startActivityForResult(intent, requestCode);
            }
        }
    }

    @OnClick(R.id.ll_group_number_area)
    public void clickCopyGid(View view) {
        ((ClipboardManager) getSystemService("clipboard"))
                .setPrimaryClip(ClipData.newPlainText(null, mTxtGroupNumber.getText()));
        Toast.makeText(this, getString(R.string.me_id_copy_success), Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.rl_report)
    public void clickReport(View view) {
        // The report screen receives the group id and the Group target type.
        Intent intent = new Intent();
        intent.setClass(this, ReportActivity.class);
        intent.putExtra("group_id", this.groupId);
        intent.putExtra("report_object_type", ReportTargetType.Group);
        startActivity(intent);
    }

    /**
     * One grid cell: either a member (type NORMAL, member set, iconRes 0) or an action (ADD or
     * DELETE, member null, iconRes set to a drawable).
     */
    private static class MemberListItem {

        public enum ItemType {
            NORMAL(0),
            ADD(1),
            DELETE(2);

            /**
             * The values 0, 1 and 2 double as the adapter's view types.
             */
            private final int value;
            ItemType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        ItemType type;
        GroupUserInfoModel member;
        int iconRes;

        public static MemberListItem ofMember(GroupUserInfoModel member) {
            MemberListItem item = new MemberListItem();
            item.type = ItemType.NORMAL;
            item.member = member;
            return item;
        }

        public static MemberListItem addItem() {
            MemberListItem item = new MemberListItem();
            item.type = ItemType.ADD;
            item.iconRes = R.drawable.ic_add_items;
            return item;
        }

        public static MemberListItem deleteItem() {
            MemberListItem item = new MemberListItem();
            item.type = ItemType.DELETE;
            item.iconRes = R.drawable.ic_delete_items;
            return item;
        }

    }

    /**
     * Positions outside memberItems are ignored. A member with a non-empty id opens the profile,
     * ADD opens AddGroupMemberActivity and DELETE opens the removable list; a member cell with an
     * empty id matches no branch and does nothing.
     */
    private DataRecyclerAdapter.OnItemClickListener itemClickListener = new DataRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position < 0 || position >= memberItems.size()) {
                return;
            }
            MemberListItem listItem = memberItems.get(position);
            if (listItem.member != null && !TextUtils.isEmpty(listItem.member.id)) {
                openMemberProfile(listItem.member);
            } else if (listItem.type == MemberListItem.ItemType.ADD) {
                Intent intent = new Intent(GroupSettingsActivity.this, AddGroupMemberActivity.class);
                intent.putExtra("group_id", groupId);
                startActivity(intent);
            } else if (listItem.type == MemberListItem.ItemType.DELETE) {
                openDeleteMembers();
            }
        }
    };

    /**
     * Carries groupType so each member cell shows the nickname form for this group type.
     */
    private static class MembersAdapter extends DataRecyclerAdapter<MemberListItem> {

        private GroupType groupType;

        public MembersAdapter(Context context, List<MemberListItem> data, GroupType groupType) {
            super(context, data);
            this.groupType = groupType;
        }

        @Override
        public int getItemViewType(int position) {
            MemberListItem item = getItem(position);
            // Returns the ItemType value: 0 for members, 1 for add, 2 for delete.
            return item.type.getValue();
        }

        @Override
        protected ItemHolder<MemberListItem> inflateItemHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            // Only view type 0 gets the member layout; add and delete share the footer layout,
            // which shows just an icon.
            return viewType == MemberListItem.ItemType.NORMAL.getValue() ?
                    new GroupMemberViewHolder(layoutInflater.inflate(R.layout.item_group_member, parent, false), groupType) :
                    new FooterViewHolder(layoutInflater.inflate(R.layout.item_group_member_footer, parent, false));
        }

    }

    public static class GroupMemberViewHolder extends DataRecyclerAdapter.ItemHolder<MemberListItem> {

        @BindView(R.id.img_member_portrait)
        AsyncImageViewV2 mPortraitImg;

        @BindView(R.id.tv_member_name)
        TextView nameView;

        private GroupType groupType;

        public GroupMemberViewHolder(View itemView, GroupType groupType) {
            super(itemView);
            this.groupType = groupType;
        }

        @Override
        protected void initView(View view) {}

        @Override
        protected void bindItem(Context context, int position, MemberListItem item) {
            // Assumes item.member is non-null, which holds for the NORMAL cells made by ofMember;
            // the name view is put in its selected state for admins and owners.
            mPortraitImg.setImageUrl(ImageUtils.buildResizedImageUrl(item.member.avatar_url));
            nameView.setText(item.member.getGroupNickName(groupType));
            nameView.setSelected(GroupMemberUtils.isAdminOrOwner(item.member));
        }
    }

    public static class FooterViewHolder extends DataRecyclerAdapter.ItemHolder<MemberListItem> {
        @BindView(R.id.img_icon)
        ImageView mIconView;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View view) {

        }

        @Override
        protected void bindItem(Context context, int position, MemberListItem item) {
            // Draws the add or delete drawable chosen in addItem or deleteItem.
            mIconView.setImageResource(item.iconRes);
        }
    }

}
