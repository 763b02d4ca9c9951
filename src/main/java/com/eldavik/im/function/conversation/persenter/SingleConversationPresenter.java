/*
 * Runs a one-to-one conversation screen on top of RongIM. parseIntentData reads the conversation
 * type and user source. setView stores the view, then onActivityCreate registers per-target
 * handlers, starts the keyword tip presenter, installs the sensitive-word reporter and calls
 * initView. initView shows the local title and avatar, fetches the user's details (which initUser
 * applies to avatar, title, last-seen subtitle and ban flag) and builds the more-menu. The menu
 * and most controls depend on isRestricted, which covers special, system and helper conversations.
 * onActivityDestroy undoes the registrations. The reporter reads and updates keyword tip rows in
 * Realm.
 */
package com.eldavik.im.function.conversation.persenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ChatUserManager;
import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.SayhiMessageGuider;
import com.eldavik.im.core.component.security.rongcloud.RongCloudManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.BlackHouseResponseModel;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.UserActiveModel;
import com.eldavik.im.core.network.common.FlagMapListener;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.db.RealmKeyWordTip;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.ConversationItem2;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.report.activity.ReportActivity;
import com.eldavik.im.publics.dialog.ListSelectDialog;
import com.eldavik.im.publics.widget.RatioImageView;

import io.realm.RealmResults;
import io.realm.Realm;
import io.rong.imkit.RongCallAppFuncProvider;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.OnSensitiveReport;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SingleConversationPresenter extends ConversationPresenter implements View.OnClickListener {


    public SingleConversationPresenter(ConversationKey key) {
        super(key);
    }

    protected PresenterView conversationView;

    /**
     * Built in initView and shown by openSettings; its item texts are updated in place when
     * do-not-disturb is toggled.
     */
    private ListSelectDialog moreMenu;
    TextView titleView;
    TextView lastVisitedView;
    @Nullable
    @BindView(R.id.imv_conversation_more)
    RatioImageView imvConversationMore;

    private String myUserId;

    private String conversationTitle;
    private String avatarUrl;
    private RongCallAppFuncProvider funcProvider;
    private String targetUserId;
    /**
     * Set in initUser from the fetched user info and only logged.
     */
    private String targetRongId = null;
    private MatchMode userSource;
    private Context context;
    private ChatUserManager conversationStore;
    private CardGuidePresenter keywordTipManager;
    /**
     * Set by the punish-list callback; makes avatar clicks show a toast instead of opening the
     * profile.
     */
    private boolean userBanned = false;

    @Override
    public void setView(PresenterView view) {
        super.setView(view);
        this.context = view.getActivity();
        this.conversationView = view;
    }

    @Override
    protected void loadData() {
        // Only switches the view to its loading state; the user details load from initView.
        conversationView.setLoading(true, null);
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();

        // Order below matters. conversationStore and keywordTipManager must exist before initView,
        // because initView uses the store and initUser uses the tip presenter.
        ChatManager.getInstance().reloadServerConfig();

        // The handler is keyed by the target id and removed under the same key in
        // onActivityDestroy.
        ChatServiceLocator.getSayhiNavigator().putHandler(getTargetId(), new SayhiMessageGuider(getConversation()));
        conversationStore = ChatServiceLocator.getChatUserManager();

        keywordTipManager = new CardGuidePresenter(getConversation());
        keywordTipManager.start();

        funcProvider = new RongCallAppFuncProvider();
        RongIM.getInstance().setReporter(sensitiveReportListener);
        initView();

        if (!isRestricted()) {
            UserManager.getInstance().fetchBlackHouse(new ResultCallback<BlackHouseResponseModel>() {
                @Override
                public void onSuccess(BlackHouseResponseModel res) {
                    if (res.isSuccess()) {
                        if (res.black_house) {
                        }
                    }
                }

                @Override
                public void onFailure(BlackHouseResponseModel rawResponseBody, Throwable error) {

                }
            });
        }

        // System and helper conversations cannot be typed into; hideViewIfRestricted also hides
        // the input.
        if (isSystemConversation() || isBlockedConversation()) {
            conversationView.getMessageInputFragment().setInputEnabled(false);
        }

        // userSource comes from parseIntentData; if that has not run, null is passed here.
        RongCloudManager.getInstance().setUser(userSource);

        hideViewIfRestricted();
    }

    private void hideViewIfRestricted() {
        if (isSystemConversation() || isBlockedConversation()) {
            // The hide is queued until the input fragment's view has been created, so getView()
            // refers to the created view.
            conversationView.getMessageInputFragment().addRunnableAfterViewCreated(
                    new Runnable() {
                        @Override
                        public void run() {
                            conversationView.getMessageInputFragment().getView().setVisibility(View.GONE);
                        }
                    }
            );
        }
    }

    /**
     * Assumes onActivityCreate ran, since funcProvider is created there.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        ChatServiceLocator.getSayhiNavigator().removeHandler(getTargetId());
        ChatServiceLocator.getChatGuideManager().removeHandler(getTargetId());
        ChatServiceLocator.getDatingActivityMessengerApi().removeHandler(getTargetId());
        funcProvider.clearProvider();
        // Clears the reporter installed on the shared RongIM instance so it no longer refers to
        // this presenter.
        RongIM.getInstance().setReporter(null);
        if (keywordTipManager != null) {
            keywordTipManager.stop();
        }
    }

    @Override
    public void openSettings() {
        moreMenu.show();
    }

    protected Resources getResources() {return conversationView.getActivity().getResources();}

    @Override
    public void parseIntentData(Intent intent) {
        super.parseIntentData(intent);
        // The type name is the URI's last path segment, upper-cased: a URI ending in "/private"
        // gives PRIVATE. An unknown name makes valueOf throw IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(
                intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT));
        userSource = MatchMode.parseMode(intent.getData().getQueryParameter("source"));
    }

    /**
     * Called from the user-info observer in initView with fetched details that replace the locally
     * derived title and avatar.
     */
    private void initUser(final ConversationInfo chatUserInfo) {
        /* 判断是否存在引导消息 */
        keywordTipManager.startCardGuide(chatUserInfo.getId());
        avatarUrl = ImageUtils.buildResizedImageUrl(chatUserInfo.getAvatarUrl());
        TaggedLogger.getInstance().warn("ConversationActivity", "url:" + chatUserInfo.getAvatarUrl());
        conversationView.getAsyncImageView().setImageUrl(avatarUrl);
        conversationTitle = chatUserInfo.getNickName();
        // An empty or missing nickname keeps the title set in initView.
        if (conversationTitle != null && !conversationTitle.equals("")) {
            titleView.setText(conversationTitle);
        }
        if (isRestricted()) {
            titleView.setTextColor(getResources().getColor(R.color.primary_color));
        }

        targetRongId = chatUserInfo.getRongyunId();
        targetUserId = chatUserInfo.getId();
        Logger.info(logTag, "initUser mUserRongId = " + targetRongId);
        Logger.info(logTag, "initUser mUserID = " + targetUserId);

        UserManager.getInstance().fetchActiveTime(targetUserId, new ResultCallback<UserActiveModel>() {
            @Override
            public void onSuccess(UserActiveModel userActiveModel) {
                // The subtitle is only touched when isActive() returns false and the status is 0.
                if (!conversationView.isActive()) {
                    if (userActiveModel != null && userActiveModel.status == 0) {
                        TextView tv = lastVisitedView;
                        if (tv != null) {
                            if (userActiveModel.last_visited_at > 0) {
                                // last_visited_at is in seconds. 1,600,000,000 becomes
                                // 1,600,000,000,000 ms, and the long multiply keeps that from
                                // overflowing an int. The value is also cached in the user store.
                                tv.setText(DateUtils.timeAgo(conversationView.getActivity(), new Date(userActiveModel.last_visited_at * 1000L)) + " ");
                                tv.setVisibility(View.VISIBLE);
                                conversationStore.updateLastVisitedAt(getTargetId(), userActiveModel.last_visited_at);
                            } else {
                                tv.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(UserActiveModel userActiveModel, Throwable throwable) {

            }
        });

        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(targetUserId);
        // Asks for the punish flag of the one target id; a true flag replaces the title and sets
        // userBanned.
        UserManager.getInstance().fetchPunishList(userIds, new FlagMapListener() {
            @Override
            public void onFlagsChanged(Map<String, Boolean> map) {
                if (map.size() > 0 && map.get(targetUserId)) {
                    titleView.setText("已被封号");
                    userBanned = true;
                }
            }
        });
    }

    private void initView() {
        // Fills imvConversationMore through SingleConversationPresenter_ViewBinding; that view is
        // optional and may stay null.
        ButterKnife.bind(this, conversationView.getContainer());
        conversationView.getContainer().setVisibility(View.VISIBLE);
        titleView = conversationView.getTitleView();
        lastVisitedView = conversationView.getSubtitleView();
        myUserId = UserManager.getInstance().getCurrentUser().getRongyunIdValue();
        Logger.info(logTag, "initView mMyUserId = " + myUserId);

        conversationView.getAsyncImageView().setOnClickListener(this);

        if (isRestricted()) {
            titleView.setTextColor(getResources().getColor(R.color.primary_color));
        }

        // Shows a title and avatar from the local conversation item at once, before the network
        // fetch below returns.
        AbstractConversationItem currentConversation = ConversationItem2.createItem(getConversation());
        avatarUrl = currentConversation.getAvatarUrl();
        titleView.setText(currentConversation.getTitle());
        conversationView.getAsyncImageView().setImageUrl(avatarUrl);

        // System and helper conversations skip the fetch, so initUser never runs for them.
        if (!isSystemConversation() && !isBlockedConversation()) {
            conversationStore.getOrFetchUserInfo(getTargetId())
                    .subscribe(conversationView.getActivity().addDisposable(new io.reactivex.observers.DisposableObserver() {

                        @Override
                        public void onNext(Object o) {
                            initUser((ConversationInfo) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }

        /*底部弹窗*/
        boolean isDoNotDisturb = isDoNotDisturb();
        // Restricted conversations get two items (mute, delete); the others get four (profile,
        // report, mute, delete). The click handlers below switch on these positions, and the red
        // delete item is index 1 or 3. Changing either array means changing the matching switch
        // and colour index.
        String[] moreMenuItem;
        if (isRestricted()) {
            if (isDoNotDisturb) {
                moreMenuItem = new String[]{"消息免打扰:已开启", "删除会话"};
            } else {
                moreMenuItem = new String[]{"消息免打扰:未开启", "删除会话"};
            }
        } else {
            if (isDoNotDisturb) {
                moreMenuItem = new String[]{"查看资料", "举报", "消息免打扰:已开启", "删除会话"};
            } else {
                moreMenuItem = new String[]{"查看资料", "举报", "消息免打扰:未开启", "删除会话"};
            }
        }

        moreMenu = new ListSelectDialog(conversationView.getActivity(), moreMenuItem);
        if (isRestricted()) {
            moreMenu.setItemTextColor(1, getResources().getColor(R.color.assistant_color_red_1));
            moreMenu.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View itemUI) {
                    switch (position) {
                        case 0:
                            // The current status is read at click time, so each tap flips it. The
                            // item text at the same index is rewritten to match.
                            if (isDoNotDisturb()) {
                                moreMenu.setItemText(0, context.getString(R.string.message_quite_time_disable));
                                ChatServiceLocator.getConversationApi().setNotificationStatus(getConversation(), Conversation.ConversationNotificationStatus.NOTIFY);
                                Toast.makeText(conversationView.getActivity(), R.string.message_quite_disable, Toast.LENGTH_SHORT).show();
                            } else {
                                moreMenu.setItemText(0, context.getString(R.string.message_quite_time_able));
                                ChatServiceLocator.getConversationApi().setNotificationStatus(getConversation(), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                                Toast.makeText(conversationView.getActivity(), R.string.message_quite_able, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            // 删除会话
                            if (isSpecialConversation()) {
                                ChatServiceLocator.getConversationApi().removeConversation(ConversationKey.privateOf(ChatServiceLocator.getSpecialConversationChecker().getHelperSourceId()));
                                ChatServiceLocator.getConversationApi().removeConversation(ConversationKey.customerServiceOf(ChatServiceLocator.getSpecialConversationChecker().getHelperSourceId()));
                            } else {
                                ChatServiceLocator.getConversationApi().removeConversation(getConversation());
                            }

                            getActivity().finish();
                            break;

                    }
                }
            });
        } else {
            moreMenu.setItemTextColor(3,
                    conversationView.getActivity().getResources().getColor(R.color.assistant_color_red_1));
            moreMenu.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View itemUI) {
                    switch (position) {
                        case 0:
                            openUserProfile();
                            break;
                        case 1:
                            Intent reportIntent = new Intent();
                            reportIntent.setClass(conversationView.getActivity(), ReportActivity.class);
                            reportIntent.putExtra("id", targetUserId);
                            conversationView.getActivity().startActivity(reportIntent);
                            break;
                        case 2:
                            if (isDoNotDisturb()) {
                                Toast.makeText(conversationView.getActivity(), R.string.message_quite_disable, Toast.LENGTH_SHORT).show();
                                moreMenu.setItemText(2, context.getString(R.string.message_quite_time_disable));
                                ChatServiceLocator.getConversationApi().setNotificationStatus(getConversation(), Conversation.ConversationNotificationStatus.NOTIFY);
                            } else {
                                moreMenu.setItemText(2, context.getString(R.string.message_quite_time_able));
                                ChatServiceLocator.getConversationApi().setNotificationStatus(getConversation(), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                                Toast.makeText(conversationView.getActivity(), R.string.message_quite_able, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 3:
                            ChatServiceLocator.getConversationApi().removeConversation(getConversation());
                            conversationView.getActivity().finish();
                            break;

                    }
                }
            });
        }
    }

    /**
     * Falls back to MatchMode.point when no source was parsed, so the profile source below is
     * never picked from null.
     */
    public MatchMode getUserSource() {
        return userSource == null ? MatchMode.point : userSource;
    }

    private void openUserProfile() {
        ConversationInfo chatUserInfo = conversationStore.getChatUserInfo(getTargetId());
        if (chatUserInfo != null) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("user_id", chatUserInfo.getId());
            intent.putExtra("user_rong_cloud_id", getTargetId());
            intent.putExtra("user_gender", chatUserInfo.getGender());

            ProfileActivity.ProfileSource profileSource = ProfileActivity.ProfileSource.Other;

            // quick_talk and customized lead to the same profile source. A mode not listed keeps
            // Other.
            switch (getUserSource()) {
                case point:
                    profileSource = ProfileActivity.ProfileSource.ViewSquare;
                    break;
                case quick_talk:
                    profileSource = ProfileActivity.ProfileSource.TantanPage;
                    break;
                case personal_id:
                    profileSource = ProfileActivity.ProfileSource.PersonalId;
                    break;
                case customized:
                    profileSource = ProfileActivity.ProfileSource.TantanPage;
                    break;
                case search:
                    profileSource = ProfileActivity.ProfileSource.Search;
                    break;
            }

            intent.putExtra("from_page", profileSource);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Avatar click. Restricted conversations, or no cached user with an id, do nothing.
     */
    @Override
    public void onClick(View view) {
        ConversationInfo chatUserInfo = conversationStore.getChatUserInfo(getTargetId());
        if (!isRestricted() && chatUserInfo != null && chatUserInfo.getId() != null) {
            if (userBanned) {
                Toast.makeText(getActivity(), R.string.user_banned, Toast.LENGTH_SHORT).show();
            } else {
                openUserProfile();
            }
        }

    }

    private boolean isRestricted() {
        // True when any one of the three checks holds; it decides the menu layout, title colour
        // and whether the avatar is clickable.
        return isSpecialConversation() || isSystemConversation() || isBlockedConversation();
    }

    private boolean isSpecialConversation() {
        return ChatServiceLocator.getSpecialConversationChecker().isSpecialConversation(getConversation());
    }

    private boolean isSystemConversation() {
        return ChatServiceLocator.getSpecialConversationChecker().isSystem(getTargetId());
    }

    private boolean isBlockedConversation() {
        // "Blocked" here means the target is a group-helper or activity-helper id.
        return ChatServiceLocator.getSpecialConversationChecker().isGroupHelperId(getTargetId())
                || ChatServiceLocator.getSpecialConversationChecker().isActivityHelperId(getTargetId());
    }

    private final String logTag = "ConversationActivity";


    /**
     * Installed on RongIM in onActivityCreate. Each callback looks up the RealmKeyWordTip row
     * whose "time" equals the given id. onNothing stores state 1, onReport stores state 2, and
     * getMessageType returns the stored state, or 0 when no row matches.
     */
    private OnSensitiveReport sensitiveReportListener = new OnSensitiveReport() {
        @Override
        public void onNothing(String strID) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults query = realm.where(RealmKeyWordTip.class).equalTo("time", strID).findAll();
            if (query != null && query.size() > 0) {
                realm.beginTransaction();
                RealmKeyWordTip keyword = (RealmKeyWordTip) query.first();
                if (keyword != null) {
                    keyword.setState(1);
                    realm.copyToRealmOrUpdate(keyword);
                }

                DatabaseUtils.closeRealm(realm);
            }
            realm.close();
        }

        @Override
        public void onReport(String strID) {
            // Stays "" when no tip row matches, and is still sent as the single tag.
            String tipId = "";
            Realm realm = Realm.getDefaultInstance();
            RealmResults query = realm.where(RealmKeyWordTip.class).equalTo("time", strID).findAll();
            if (query != null && query.size() > 0) {
                RealmKeyWordTip keyword = (RealmKeyWordTip) query.first();
                if (keyword != null) {
                    realm.beginTransaction();
                    tipId = keyword.getId();
                    keyword.setState(2);
                    realm.copyToRealmOrUpdate(keyword);

                    DatabaseUtils.closeRealm(realm);
                }
            }

            List<String> tags = new ArrayList<>();
            tags.add(tipId);

            // 把当前聊多条天记录作为参数出入举报接口报文中
            UserManager.getInstance().reportUser(targetUserId,
                    conversationView.getMessageListFragment().getAllReportMessage(UserManager.getInstance().getCurrentUser().getRongyunIdValue(), targetUserId),
                    0, "", null, null, tags, null);
            Toast.makeText(context, "已举报", Toast.LENGTH_SHORT).show();

            realm.close();
        }

        @Override
        public int getMessageType(String strId) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults query = realm.where(RealmKeyWordTip.class).equalTo("time", strId).findAll();
            if (query != null && query.size() > 0) {
                RealmKeyWordTip keyword = (RealmKeyWordTip) query.first();
                if (keyword != null) {
                    int state = keyword.getState();
                    // The Realm is closed before the early return so that path releases it as
                    // well.
                    realm.close();
                    return state;
                }
            }

            realm.close();

            return 0;
        }
    };
}
