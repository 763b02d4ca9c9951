/*
 * Shared logic for group conversations: loading the group, refreshing the title and handling
 * @-mentions in the message input. loadData fetches the group, stores it with its type and calls
 * the subclass's updateTitle, and GroupInfoEvent updates repeat that path. As a TextWatcher on the
 * input, typing a single '@' loads the members and opens a picker for a result, and the chosen
 * member is inserted as text plus a MentionItemInfo. Deleting the zero-width marker that ends a
 * mention removes the whole mention. Bus events, including AtMemberEvent, are received between
 * onActivityCreate and onActivityDestroy.
 */
package com.eldavik.im.function.conversation.persenter;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.widget.EditText;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.event.GroupEvent.GroupInfoEvent;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.chat.GroupMemberAtActivity;
import com.eldavik.im.function.chat.GroupMemberUtils;
import com.eldavik.im.function.chat.GroupMembersFragment;
import com.eldavik.im.function.chat.GroupSettingsActivity;
import com.eldavik.im.core.component.security.user.UserManager;

import io.rong.imkit.model.MentionItemInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class GroupConversationPresenter extends ConversationPresenter implements TextWatcher {

    private static final String TAG = "GroupConversationPresenter";


    /**
     * Null until loadData or a GroupInfoEvent supplies a group. Subclasses must check it before
     * use.
     */
    protected Group group;

    public GroupConversationPresenter(ConversationKey conversation) {
        super(conversation);
    }

    protected GroupType groupType;

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        EventBusUtils.register(this);
        Logger.debug(TAG, "onActivityCreate");
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public void openSettings() {
        Intent intent = new Intent(getActivity(), GroupSettingsActivity.class);
        intent.putExtra("group_id", getTargetId());
        view.getActivity().startActivity(intent);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // The input fragment exists only once the view is ready, which is why the watcher is
        // attached here.
        view.getMessageInputFragment().addTextWatcher(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupInfoChanged(GroupInfoEvent event) {
        // The event is matched against this conversation's group id, so group need not be loaded yet.
        if (event != null
                && event.getGroup() != null
                && event.getGroup().getId() != null
                && event.getGroup().getId().equals(getGroupId())) {
            // groupType is derived together with group so that nickname lookups in insertMention
            // use the same group's type.
            group = event.getGroup();
            groupType = GroupType.fromKey(group.getTypeValue());
            updateTitle();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (count == 1 && after == 0) {
            char mentionChar = "\u200b".charAt(0);
            if (s.charAt(start) == mentionChar) {
                //删除@
                CharSequence mentionSequence = s.subSequence(0, start);
                String beforeText = mentionSequence.toString();
                int atIndex = beforeText.lastIndexOf('@');
                // If no '@' precedes the marker, the normal single-character delete proceeds.
                if (atIndex >= 0) {
                    String temp = s.toString();
                    String newText = beforeText.substring(0, atIndex);
                    if (start + 1 < temp.length()) {
                        newText = newText + temp.substring(start + 1);
                    }
                    EditText editText = view.getMessageInputFragment().getEditText();
                    editText.setText(newText);
                    editText.setSelection(atIndex);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only insertions of exactly one character can open the picker, so pasted text containing
        // '@' does not.
        checkAtTrigger(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private static final int REQUEST_CODE_SEARCH_MEMBER = 0x9001;

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        super.onActivityResult(requestCode, data);
        if (requestCode == REQUEST_CODE_SEARCH_MEMBER) {
            handleMemberResult(data);
        }
    }

    protected String getGroupId() {
        return getTargetId();
    }


    /**
     * The picker returns the member under "result_member". No prefix is added because the user
     * already typed the '@'.
     */
    private void handleMemberResult(Intent data) {
        GroupUserInfoModel groupMember = (GroupUserInfoModel) data.getSerializableExtra("result_member");
        if (groupMember != null) {
            insertMention(groupMember, "");
        }

    }

    /**
     * Inserts the nickname, a space and the zero-width marker at the cursor, then moves the cursor
     * past them. Example: with cursor 4 in "hi @" and nickname "Ann", 5 characters are inserted
     * and the cursor moves to 9.
     */
    private void insertMention(GroupUserInfoModel groupMember, String prefix) {
        EditText mentionEditText = view.getMessageInputFragment().getEditText();
        if (mentionEditText != null) {
            if (prefix == null) {
                prefix = "";
            }
            int selectionStart = mentionEditText.getSelectionStart();
            SpannableString spannableString = new SpannableString(prefix + groupMember.getGroupNickName(groupType) + " \u200B");
            mentionEditText.setText(mentionEditText.getText().insert(selectionStart, spannableString));
            mentionEditText.setSelection(selectionStart + spannableString.length());
        }

        List<MentionItemInfo> mentionItemInfos = view.getMessageInputFragment().getTextMentionInfo();
        if (mentionItemInfos == null) {
            mentionItemInfos = new ArrayList<>();
        }
        MentionItemInfo mentionItemInfo = new MentionItemInfo();
        // The proxy built in handleMembersLoaded marks a mention of everyone; any other member is
        // a partial mention.
        if (groupMember instanceof GroupMembersFragment.AllMemberProxy) {
            mentionItemInfo.mentionedType = MentionedInfo.MentionedType.ALL;
        } else {
            mentionItemInfo.mentionedType = MentionedInfo.MentionedType.PART;
        }
        mentionItemInfo.targetId = groupMember.rongyun_id;
        mentionItemInfo.content = groupMember.getGroupNickName(groupType);
        // Removes one equal entry, if present, before appending, so re-mentioning a member moves
        // that entry to the end rather than adding a second copy.
        mentionItemInfos.remove(mentionItemInfo);
        mentionItemInfos.add(mentionItemInfo);
        view.getMessageInputFragment().setTextMentionInfo(mentionItemInfos);
    }

    private void checkAtTrigger(CharSequence s, int start, int before, int count) {
        if (count == 1) {
            if (s.charAt(start) == '@') {
                loadMembers();
            }
        }
    }

    /**
     * The loop stops at the current user's entry. The "everyone" entry is prepended only if that
     * user is an admin or owner, and is never added when the user is absent from the list.
     */
    private void handleMembersLoaded(List<GroupUserInfoModel> members) {

        if (members == null) {
            return;
        }

        //如果我是admin或者owner的话，在第一个添加一个特殊的GroupUserInfo 表示@所有人
        for (GroupUserInfoModel member : members) {
            if (member != null) {
                if (member.id != null && member.id.equals(UserManager.getInstance().getUserId())) {
                    if (GroupMemberUtils.isAdmin(member) || GroupMemberUtils.isOwner(member)) {
                        GroupUserInfoModel groupMember = new GroupMembersFragment.AllMemberProxy();
                        groupMember.nick_name = "所有人";
                        members.add(0, groupMember);
                    }
                    break;
                }
            }
        }
        // The picker opens only when this activity is on top. Its result returns through
        // onActivityResult with REQUEST_CODE_SEARCH_MEMBER.
        if (getActivity() != null && getActivity().isTopActivity()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), GroupMemberAtActivity.class);
            intent.putExtra("group_members", (Serializable) members);
            getActivity().startActivityForResult(intent, REQUEST_CODE_SEARCH_MEMBER);
            Logger.debug(TAG, " getActivity().startActivityForResult(intent,REQUEST_CODE_SEARCH_MEMBER);");
        }
    }


    private void loadMembers() {
        getActivity().onVisibilityChanged(true, true);
        // The subscription is registered with the activity through addDisposable.
        // handleMembersLoaded runs on each emission.
        ChatServiceLocator.getGroupUserService().observeGroupMembers(getTargetId())
                .subscribe(getActivity().addDisposable(new io.reactivex.observers.DisposableObserver<List<GroupUserInfoModel>>() {
                    @Override
                    public void onNext(List<GroupUserInfoModel> members) {
                        handleMembersLoaded(members);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The status-bar call is made only when the activity is on top and is a
                        // core BaseActivity.
                        if (getActivity() != null && getActivity().isTopActivity() && getActivity() instanceof com.eldavik.im.core.component.BaseActivity) {
                            getActivity().onStatusBarChanged(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (getActivity() != null && getActivity().isTopActivity() && getActivity() instanceof com.eldavik.im.core.component.BaseActivity) {
                            getActivity().onStatusBarChanged(false);
                        }
                    }
                }));
    }


    @Override
    protected void loadData() {
        // onComplete reports success with an empty message. onError reports failure with either
        // the server's message or a generic text that includes the exception.
        ChatServiceLocator.getGroupRepository().fetchGroup(getTargetId())
                .subscribe(getActivity().addDisposable(new io.reactivex.observers.DisposableObserver<Group>() {
                    @Override
                    public void onNext(Group loadedGroup) {
                        group = loadedGroup;
                        groupType = GroupType.fromKey(group.getTypeValue());
                        updateTitle();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            if (exception.getResponse() != null) {
                                // For these response statuses, the group conversation is also
                                // removed locally before the error is shown.
                                if (exception.getResponse().status == 5411 || exception.getResponse().status == 5404 || exception.getResponse().status == 770007) {
                                    ChatServiceLocator.getConversationApi().removeConversation(new ConversationKey(Conversation.ConversationType.GROUP, getGroupId()));
                                }

                                if (exception.getResponse().msg != null) {
                                    view.setLoading(false, exception.getResponse().msg);
                                    return;
                                }
                            }
                        }

                        view.setLoading(false, "request failed : " + e);
                    }

                    @Override
                    public void onComplete() {
                        view.setLoading(true, "");
                    }
                }));
    }

    /**
     * Unlike the picker path, this inserts an "@" prefix, because nothing was typed. Events
     * without a member or its rongyun_id are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AtEvent(AtMemberEvent event) {
        if (event == null || event.member == null || event.member.rongyun_id == null) {
            return;
        }
        if (view.getMessageInputFragment().getEditText() != null) {
            insertMention(event.member, "@");
        }
    }

    protected abstract void updateTitle();


    /**
     * Carries the member to mention into AtEvent through the event bus.
     */
    public static class AtMemberEvent {
        public GroupUserInfoModel member;

        public AtMemberEvent(GroupUserInfoModel groupUserInfoModel) {
            this.member = groupUserInfoModel;
        }
    }
}
