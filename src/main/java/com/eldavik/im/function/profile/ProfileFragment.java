/*
 * Shows a user's profile page, with the host activity's intent extras choosing the viewed user,
 * entry source, match mode and scene type. onViewCreated runs a fixed sequence: open a Realm
 * instance, read the intent in initData, build and wire views and providers in initViews, bind the
 * user from Realm while a network fetch runs, then set toolbar visibility. The fragment and two of
 * its views are registered on the event bus; onDestroyView unregisters them and closes Realm. Bus
 * events carrying the viewed user's id finish the activity, scroll the profile view, switch its
 * tab or refetch data. A private inner tracker collects report events and flushes them only for
 * visits from search.
 */
package com.eldavik.im.function.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.common.FlagMapListener;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.function.info.AlbumDisplayUtils;
import com.eldavik.im.function.info.activity.ClassifyAlbumGuideActivity;
import com.eldavik.im.function.info.model.InfoEventType;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.main.fragment.BaseMainFragment;
import com.eldavik.im.function.profile.activity.PersonalAlbumGuideActivity;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.profile.model.ProfileEvent;
import com.eldavik.im.function.profile.model.ProfileItem;
import com.eldavik.im.function.profile.model.ProfileTab;
import com.eldavik.im.function.profile.model.UserProfileState;
import com.eldavik.im.function.profile.provider.ProfileMoreProvider;
import com.eldavik.im.function.profile.provider.ProfileProvider;
import com.eldavik.im.function.profile.provider.ProfileProviderFactory;
import com.eldavik.im.function.profile.provider.RecommendProfileBottomLayoutProvider;
import com.eldavik.im.function.profile.widget.PageContainer;
import com.eldavik.im.function.profile.widget.ProfileHighlightView;
import com.eldavik.im.function.profile.widget.ProfileView;
import com.eldavik.im.function.tips.TipKey;
import com.eldavik.im.function.tips.TipManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Entry source read from the from_page extra, falling back to Other when absent. It picks the
     * match mode, the bottom provider, the bottom height and the report source label.
     */
    private ProfileActivity.ProfileSource fromPage;
    /**
     * Match mode derived from fromPage in initData. The customized mode makes loadUserInfo skip
     * the early Realm read and bind a model converted from the network response instead.
     */
    private MatchMode userType;

    /**
     * Built in initData with only the id, plus the rongyun id when a user_id extra is present. Its
     * id is what every bus handler and fetch compares against.
     */
    private UserInfoBaseResponseModel userInfo;

    private ImageView toolbarBack;
    private ProfileView profileView;
    /**
     * Stays 0 for the signed-in user's own profile. Otherwise it is 90 dp for TantanPage or the
     * main tab bar height, and it is handed to the profile and highlight views.
     */
    private int bottomViewHeight;
    /**
     * Opened in onViewCreated and closed in onDestroyView. updateProfile checks isClosed, so
     * network callbacks that arrive after teardown do nothing.
     */
    private Realm realm;

    private ViewGroup bottomLayout;
    private ProfileProvider bottomLayoutProvider;

    private ViewGroup actionMenuContainer;
    private ProfileMoreProvider actionMenuProvider;

    // 记录从哪个话题进到个人页
    private int fromTopicId = -1;

    /**
     * Created for every visit in initData, but fed only when a user_id extra is present and
     * flushed only for Search visits.
     */
    private ProfileStatsTracker statsTracker;

    // tab view in highlight view
    private TabLayout tabLayout;

    private PageContainer pagerView;

    private ProfileHighlightView highlightView;

    private View pullDownTips;

    private View settingEntrance;

    /**
     * Empty until initData sets it to the user_id extra or to the signed-in user's id, so
     * isMyProfile is meaningful only after initData.
     */
    private String userId = "";
    private int gender;

    private ChatEntryType currentSource;
    /**
     * True only when the viewed user is the signed-in one and the host is MainActivity. It decides
     * whether the settings entrance or the back button shows.
     */
    private boolean isOwnProfileInMain;
    private SceneType sceneType;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Realm must be open before initViews, because the providers created there receive this
        // instance.
        realm = Realm.getDefaultInstance();
        // initData must run before initViews: initViews reads the bottomViewHeight, sceneType and
        // fromPage values that initData sets.
        initData();
        initViews(view);
        loadUserInfo();
        updateViewVisibility();

        EventBusUtils.register(this);
        EventBusUtils.register(highlightView);
        EventBusUtils.register(profileView);

        // The classify guide takes precedence. When it launches, its return with request 512 opens
        // the album guide later instead of now.
        if (!showClassifyGuideIfNeeded()) {
            showPersonalAlbumGuide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Timing and flushing happen only for search visits; for other sources the tracker's
        // collected data is dropped with the fragment.
        if (getFromPage() == ProfileActivity.ProfileSource.Search) {
            statsTracker.stopTiming();
            // Durations must be flushed before actions, because flushActionReports clears the id
            // set that flushDurationReports pairs durations with.
            statsTracker.flushDurationReports();
            statsTracker.flushActionReports();
        }

        // Mirrors initViews, which made the quick talk view visible for the recommend provider.
        if (bottomLayoutProvider instanceof RecommendProfileBottomLayoutProvider
                && ((RecommendProfileBottomLayoutProvider) bottomLayoutProvider).getQuickTalkView() != null) {
            ((RecommendProfileBottomLayoutProvider) bottomLayoutProvider).getQuickTalkView().setRootViewVisible(false);
        }

        profileView.releaseUser();

        // Once closed, later updateProfile calls from pending callbacks return early.
        realm.close();
        if (bottomLayoutProvider != null) {
            EventBusUtils.unregister(bottomLayoutProvider);
        }
        EventBusUtils.unregister(this);
        EventBusUtils.unregister(highlightView);
        EventBusUtils.unregister(profileView);

    }

    private boolean isMyProfile() {
        return UserManager.getInstance().getUserId().equals(userId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // highlightView is null if onViewCreated never ran.
        if (highlightView != null) {
            highlightView.onStop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    private Intent getActivityIntent() {
        // Every read of launch extras goes through the host activity's intent, so the fragment
        // must be attached when this is called.
        return getActivity().getIntent();
    }

    protected void initData() {
        // Reads all launch extras and derives the per-visit state. It runs once from onViewCreated
        // before any view is touched.
        fromPage = (ProfileActivity.ProfileSource) getActivityIntent().getSerializableExtra("from_page");
        if (fromPage == null) {
            fromPage = ProfileActivity.ProfileSource.Other;
        }

        // Five sources map to fixed match modes. Any other source, including the Other fallback,
        // takes its mode from the activity_key extra through MatchMode.fromKey.
        switch (fromPage) {
            case TantanPage:
                userType = MatchMode.customized;
                break;
            case Search:
                userType = MatchMode.search;
                break;
            case PersonalId:
                userType = MatchMode.personal_id;
                break;
            case ViewSquare:
                userType = MatchMode.point;
                break;
            case CpMatched:
                userType = MatchMode.cp_matched;
                break;
            default:
                userType = MatchMode.fromKey(getActivityIntent().getStringExtra("activity_key"));
        }

        fromTopicId = getActivityIntent().getIntExtra("from_topic_id", -1);
        statsTracker = new ProfileStatsTracker();

        // Any user_id extra takes this branch, even one equal to the signed-in id. The tracker
        // reports the action, records the view and starts timing, and the ban check is sent.
        if (getActivityIntent().getStringExtra("user_id") != null) {
            final UserInfoBaseResponseModel user = new UserInfoBaseResponseModel();
            userId = getActivityIntent().getStringExtra("user_id");
            final String rongCloudId = getActivityIntent().getStringExtra("user_rong_cloud_id");
            gender = getActivityIntent().getIntExtra("user_gender", 0);
            user.id = userId;
            user.rongyun_id = rongCloudId;
            userInfo = user;

            statsTracker.reportAction(userId, gender);
            statsTracker.recordView(userId, gender);
            statsTracker.startTiming();
            checkBanned(userId);
        } else {
            // Without user_id, the page shows the signed-in user and no stats or ban check run.
            final UserInfoBaseResponseModel user = new UserInfoBaseResponseModel();
            user.id = UserManager.getInstance().getUserId();
            userId = user.id;
            userInfo = user;
        }
        // A missing intent or missing scene extra yields ChatEntryType.NONE; otherwise the string
        // is mapped through ChatEntryType.fromValue.
        setCurrentSource(getActivityIntent() == null ||
                getActivityIntent().getStringExtra("scene") == null ? ChatEntryType.NONE
                : ChatEntryType.fromValue(getActivityIntent().getStringExtra("scene")));

        final boolean isMyself = UserManager.getInstance().getUserId().equals(userId);
        sceneType = getActivityIntent().hasExtra("scene_type") ? (SceneType) getActivityIntent().getSerializableExtra("scene_type") : null;
        // The own profile is always COMMON and ignores any scene_type extra. For other users an
        // explicit scene_type extra wins, then a CP_MATCHED entry or activity_key cp_matched gives
        // LOVE, afterwork gives LIFESTYLE, and anything else gives COMMON.
        if (isMyself) {
            sceneType = SceneType.COMMON;
            //cp匹配入口进入，当前场景类型为爱情
        } else if (sceneType == null) {
            final String activityKey = getActivityIntent().getStringExtra("activity_key");
            if (currentSource == ChatEntryType.CP_MATCHED) {
                sceneType = SceneType.LOVE;
            } else if ("cp_matched".equals(activityKey)) {
                sceneType = SceneType.LOVE;
            } else if ("afterwork".equals(activityKey)) {
                sceneType = SceneType.LIFESTYLE;
            } else {
                sceneType = SceneType.COMMON;
            }
        }


        this.isOwnProfileInMain = isMyself && getActivity() instanceof MainActivity;
        Logger.info("ProfileFragment", "initData : " + isOwnProfileInMain);

        // On the own profile bottomViewHeight keeps its default of 0.
        if (!isMyself) {
            if (ProfileActivity.ProfileSource.TantanPage.equals(fromPage)) {
                bottomViewHeight = DisplayUtils.dp2px(getContext(), 90.0F);
            } else {
                bottomViewHeight = getResources().getDimensionPixelOffset(R.dimen.main_tabbar_height);
            }
        }
    }

    public int getFromTopicId() {
        // Holds -1 when the from_topic_id extra is absent. It feeds the Search report label: topic
        // 7 gives topic_filter_tag_7, and no topic gives topic_filter_tag_-1.
        return fromTopicId;
    }

    public ProfileHighlightView getHighlightView() {
        return highlightView;
    }

    private boolean showClassifyGuideIfNeeded() {
        // Returns true only when it actually launched the classify album guide. It never launches
        // for another user's profile, a detached fragment or a missing context.
        if (!isMyProfile() || isDetached() || getContext() == null) {
            return false;
        }
        Map<String, Object> dictionary = UserManager.getInstance().getDictionary();
        if (dictionary == null) {
            return false;
        }

        // A server value of true suppresses the guide. Only when the server has no entry does the
        // per-user preference decide, so a non-true server value launches the guide regardless of
        // the preference.
        Object obj = dictionary.get("have_classify_avatars");
        if (obj != null && Boolean.TRUE.equals(obj)) {
            return false;
        }

        if (obj == null && PreferenceHelper.get(UserManager.getInstance().getUserId()).getBoolean("have_classify_avatars",
                false)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setClass(getContext(), ClassifyAlbumGuideActivity.class);
        // Request code 512 is matched in onActivityResult, which chains into the personal album
        // guide.
        startActivityForResult(intent, 512);
        getActivity().overridePendingTransition(0, 0);

        return true;
    }


    public SceneType getCurrentSceneType() {
        // Returns null until initViews has assigned highlightView.
        return highlightView != null ? highlightView.getCurrentSceneType() : null;
    }

    public String getCurrentPageName() {
        // Page index 0 is named the highlight page; any other index, or no pager yet, is named the
        // old display page.
        return pagerView != null && pagerView.getCurrentPageIndex() == 0 ? "profile_highlight_page" : "profile_old_display_page";
    }


    /**
     * Runs after load and again on every page change. Page 0 shows the tab layout; other pages
     * show the pull-down tip and, for the own profile in main, the edit button.
     */
    private void updateViewVisibility() {
        final boolean isMyself = UserManager.getInstance().getUserId().equals(userId);
        if (!isOwnProfileInMain) {
            settingEntrance.setVisibility(View.GONE);
            toolbarBack.setVisibility(View.VISIBLE);
        } else {
            settingEntrance.setVisibility(View.VISIBLE);
            toolbarBack.setVisibility(View.GONE);
        }
        // The more button appears only on other users' profiles.
        actionMenuProvider.getMoreButton().setVisibility(!isMyself ? View.VISIBLE : View.GONE);
        final boolean firstPage = pagerView.getCurrentPageIndex() == 0;
        tabLayout.setVisibility(firstPage ? View.VISIBLE : View.GONE);
        actionMenuProvider.getEditButton().setVisibility(!firstPage && isOwnProfileInMain ? View.VISIBLE : View.GONE);
        pullDownTips.setVisibility(!firstPage ? View.VISIBLE : View.GONE);

        // The red point depends on settingEntrance visibility, so it is refreshed after that
        // visibility is set.
        updateSettingRedPoint();
    }

    public MatchMode getUserType() {
        return userType;
    }

    /**
     * Requests punish flags for this single user. A true flag shows a toast and posts a Banned
     * UserProfileState, which this fragment's onProfileUserStatusEvent receives, finishing the
     * activity.
     */
    private void checkBanned(final String userId) {
        ArrayList<String> usersToFetch = new ArrayList<String>();
        usersToFetch.add(userId);

        UserManager.getInstance().fetchPunishList(usersToFetch, new FlagMapListener() {
            @Override
            public void onFlagsChanged(Map<String, Boolean> flagMap) {
                if (flagMap.size() > 0 && flagMap.get(userId)) {
                    Toast.makeText(getActivity(), R.string.user_banned, Toast.LENGTH_SHORT).show();
                    UserProfileState userProfileState = new UserProfileState();
                    userProfileState.setStatus(UserProfileState.BanStatus.Banned);
                    userProfileState.setName(userId);
                    EventBus.getDefault().post(userProfileState);
                }
            }
        });
    }

    public String getUserId() {
        // Returns the same id as the userId field, since initData sets both together.
        return userInfo.id;
    }

    public ProfileActivity.ProfileSource getFromPage() {
        return fromPage;
    }

    protected void initViews(View root) {
        pagerView = (PageContainer) root.findViewById(R.id.pager_view_generic);
        pullDownTips = root.findViewById(R.id.img_pull_down_tips);
        pullDownTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is visible only off page 0, so a tap moves one page back; for example,
                // page 1 returns to page 0.
                pagerView.setCurrentPageIndex(pagerView.getCurrentPageIndex() - 1);
            }
        });

        pagerView.addPageChangeListener(new PageContainer.PageChangeListener() {
            @Override
            public void onPageChanged(int index) {
                // Each page change recomputes tab, tip and edit button visibility.
                updateViewVisibility();
            }
        });
        toolbarBack = (ImageView) root.findViewById(R.id.toolbar_back);
        profileView = (ProfileView) root.findViewById(R.id.profile_view);
        // bottomViewHeight must already be set by initData.
        profileView.setBottomViewHeight(bottomViewHeight);
        bottomLayout = (ViewGroup) root.findViewById(R.id.profile_bottom_layout);
        settingEntrance = root.findViewById(R.id.setting_entrance);
        highlightView = (ProfileHighlightView) root.findViewById(R.id.profile_highlight);
        // sceneType comes from initData and seeds the highlight view's initial scene.
        highlightView.setInitialSceneType(sceneType);
        tabLayout = (TabLayout) root.findViewById(R.id.profile_tab_layout);
        highlightView.setTabLayout(tabLayout);

        // TantanPage visits get the recommend bottom provider; all other sources get the default
        // one.
        if (ProfileActivity.ProfileSource.TantanPage.equals(fromPage)) {
            bottomLayoutProvider = ProfileProviderFactory.createProvider(realm, ProfileProviderFactory.ProviderType.RECOMMEND);
        } else {
            bottomLayoutProvider = ProfileProviderFactory.createProvider(realm, ProfileProviderFactory.ProviderType.DEFAULT);
        }

        // Only providers that implement ProfileViewBinder are linked to the profile view.
        if (bottomLayoutProvider instanceof ProfileProviderFactory.ProfileViewBinder) {
            ((ProfileProviderFactory.ProfileViewBinder) bottomLayoutProvider).bindProfileView(profileView);
        }

        if (bottomLayoutProvider instanceof RecommendProfileBottomLayoutProvider
                && ((RecommendProfileBottomLayoutProvider) bottomLayoutProvider).getQuickTalkView() != null) {
            ((RecommendProfileBottomLayoutProvider) bottomLayoutProvider).getQuickTalkView().setRootViewVisible(true);
        }

        // The provider builds its own view here, while user data reaches it later through bind in
        // updateProfile.
        bottomLayout.addView(bottomLayoutProvider.createView(getContext()));

        actionMenuContainer = (ViewGroup) root.findViewById(R.id.action_menu_container);
        actionMenuProvider = new ProfileMoreProvider(realm);
        actionMenuContainer.addView(actionMenuProvider.createView(getContext()));

        toolbarBack.setOnClickListener(this);
        settingEntrance.setOnClickListener(this);

        // Shown initially; updateViewVisibility hides the tab layout again whenever the current
        // page is not 0.
        setTabLayoutVisible(true);
        actionMenuProvider.getMoreButton().setImageResource(R.drawable.ic_navi_more);
    }

    private void loadUserInfo() {
        // Except in customized mode, the user stored in Realm is shown immediately, before any
        // network reply.
        if (userType != MatchMode.customized) {
            updateProfile((RealmUser) null);
        }

        // The network success handlers bind again only if the profile view still has no user, so a
        // user already shown from Realm is not rebound.
        if (UserManager.getInstance().getCurrentUser().getId().equals(userInfo.id)) {
            settingEntrance.setVisibility(View.VISIBLE);
            toolbarBack.setVisibility(View.GONE);
            TaggedLogger.getInstance().debug("ProfileFragment", "myUserId: " + UserManager.getInstance().getUserId());
            TaggedLogger.getInstance().debug("ProfileFragment", "currentUser: " + userInfo.id);
            UserManager.getInstance().fetchMyUserInfo(new ResultCallback<MyUserInfoResponseModel>() {
                @Override
                public void onSuccess(MyUserInfoResponseModel data) {
                    if (data != null && data.isSuccess() && !profileView.hasUser()) {
                        // On success the user is reread from Realm through updateProfile(null).
                        updateProfile((RealmUser) null);
                    }
                }

                @Override
                public void onFailure(MyUserInfoResponseModel data, Throwable e) {
                }
            });
        } else {
            UserManager.getInstance().fetchUserById(userInfo.id, null, new ResultCallback<UserInfoResponseModel>() {
                @Override
                public void onSuccess(final UserInfoResponseModel data) {
                    if (data != null && data.isSuccess()) {
                        // The unlock tip is shown once per signed-in user: only if not yet shown,
                        // unlock_degree is below 100 and avatar_on is false. It appears after a
                        // 1000 ms delay and is marked shown only if the activity still exists at
                        // that moment.
                        if (!PreferenceHelper.get(UserManager.getInstance().getUserId()).getBoolean("is_show_profile_like_unlock_tip", false)
                                && data.unlock_degree < 100 && !data.avatar_on) {
                            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isActivityDestroyed()) {
                                        Toast toast = new Toast(getContext());
                                        TextView toastView = new TextView(getContext());
                                        toastView.setText(R.string.profile_like_each_other_tip_toast);
                                        toastView.setBackgroundResource(R.drawable.bg_profile_like_each_unlock_toast_background);
                                        toastView.setGravity(Gravity.CENTER);
                                        toastView.setTextColor(getResources().getColor(R.color.main_text_color));
                                        toastView.setTextSize(12);
                                        toast.setView(toastView);
                                        toast.show();
                                        PreferenceHelper.get(UserManager.getInstance().getUserId())
                                                .putBoolean("is_show_profile_like_unlock_tip", true);
                                    }
                                }
                            }, 1000);
                        }

                        if (!profileView.hasUser()) {
                            // Customized mode skipped the early Realm read, so it binds a model
                            // converted from the response; other modes reread Realm.
                            if (userType == MatchMode.customized) {
                                updateProfile(RealmUser.fromUserInfoModel(data));
                            } else {
                                updateProfile((RealmUser) null);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(UserInfoResponseModel data, Throwable e) {
                }
            });
        }
    }

    private boolean isActivityDestroyed() {
        // A null activity means the fragment is detached, which also counts as destroyed.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        return baseActivity == null || baseActivity.isDestroyed();
    }

    /**
     * A null argument means look the user up by id in Realm. The method returns silently when the
     * activity is destroyed, Realm is closed or no stored row exists; otherwise it binds the
     * bottom provider, menu provider, profile view and highlight view in turn.
     */
    private void updateProfile(RealmUser user) {
        if (isActivityDestroyed() || realm.isClosed()) {
            return;
        }

        if (user == null) {
            user = realm.where(RealmUser.class).equalTo("id", userInfo.id).findFirst();
        }

        if (user == null) {
            return;
        }

        bottomLayoutProvider.bind(user, null);
        actionMenuProvider.bind(user, null);
        profileView.setUser(user);

        highlightView.bindUser(user, bottomViewHeight, this.isOwnProfileInMain);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Providers refresh on every pause; the highlight view is null-checked in case views were
        // never built.
        profileView.refreshProviders();
        if (highlightView != null) {
            highlightView.onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEventReceived(InfoEventType eventType) {
        // The event label is compared with the viewed user's id, and a match closes the page.
        if (eventType.getLabel().equals(userInfo.id)) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileUserStatusEvent(UserProfileState userStatusEvent) {
        final String name = userStatusEvent.getName();
        switch (userStatusEvent.getStatus()) {
            case Banned:
                // Only a ban for the viewed user closes the page; this also handles the event
                // posted by checkBanned.
                if (name.equals(userInfo.id)) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileScrollRequestEventReceived(ProfileItem event) {
        // Scroll requests for other user ids are ignored.
        if (event.name.equals(userInfo.id)) {
            profileView.smoothScrollBy(event.type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileActionEventReceived(ProfileEvent event) {
        // Events without an id extra, or with another user's id, are ignored.
        final String targetUserId = (String) event.getExtra("id");
        if (targetUserId == null || !targetUserId.equals(userInfo.id)) {
            return;
        }

        switch (event.getType()) {
            case SwitchTab:
                ProfileTab tabType = (ProfileTab) event.getExtra("type");
                profileView.onTabSelected(tabType);
                break;
            case RequestUserData:

                // Refetches without a callback: the own profile through fetchMyUserInfo, other
                // users through fetchUserById with the current match mode.
                if (UserManager.getInstance().getUserId().equals(userInfo.id)) {
                    UserManager.getInstance().fetchMyUserInfo(null);
                } else {
                    UserManager.getInstance().fetchUserById(userInfo.id, userType, null);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.toolbar_back:
                getActivity().finish();
                break;

            case R.id.setting_entrance:
                // A settings tap sends a report and dismisses the settings tip, which turns off
                // the red point at the next refresh, then opens MeFragmentActivity.
                ReportManager.getInstance()
                        .newBuilder()
                        .setEventName("custom_profile")
                        .put("event", "settings_entrance_click")
                        .send();

                TipManager.getInstance().dismiss(TipKey.ENTRANCE_SETTINGS);
                startActivity(new Intent(getActivity(), MeFragmentActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red point is recomputed each time the page returns to the foreground, so tip state
        // changed elsewhere is reflected.
        updateSettingRedPoint();

        if (highlightView != null) {
            highlightView.onResume();
        }
    }

    private void updateSettingRedPoint() {
        // The red point shows only when the settings entrance is visible and the settings tip is
        // enabled. The null checks let this run before views exist.
        if (getView() != null && settingEntrance != null) {
            getView().findViewById(R.id.icon_red_point).setVisibility(settingEntrance.getVisibility() == View.VISIBLE &&
                    TipManager.getInstance().isEnabled(TipKey.ENTRANCE_SETTINGS) ? View.VISIBLE : View.GONE);
        }
    }

    public ChatEntryType getCurrentSource() {
        return currentSource;
    }

    public void setCurrentSource(ChatEntryType currentSource) {
        this.currentSource = currentSource;
    }

    private void setTabLayoutVisible(boolean visible) {
        if (visible) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1091 closes the page; 512 is the classify guide's return, which chains into the
        // album guide. Other results come from the own page's editors.
        if (requestCode == 1091) {
            getActivity().finish();
        } else if (requestCode == 512) {
            showPersonalAlbumGuide();
        } else if (highlightView != null && highlightView.getCompletionStrategyManager() != null) {
            highlightView.getCompletionStrategyManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPersonalAlbumGuide() {
        // The preference is set to true before the saved-count check, so the guide counts as done
        // for this user even when no personal album items are saved and nothing opens.
        if (isMyProfile() && !PreferenceHelper.get(UserManager.getInstance().getUserId()).getBoolean(
                "personal_public_guide", false)) {
            PreferenceHelper.get(UserManager.getInstance().getUserId()).putBoolean(
                    "personal_public_guide", true);
            if (AlbumDisplayUtils.getSavedCount(TagType.MY_PERSONAL) > 0) {
                Intent intent = new Intent();
                intent.setClass(getContext(), PersonalAlbumGuideActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Collects per-visit report data: source user ids with genders appended in call order, and
     * measured view durations. Only Search visits flush it, from onDestroyView.
     */
    private class ProfileStatsTracker {
        long startTime;
        boolean isTiming = false;
        Set<String> sourceUserIds = new HashSet<String>();
        Set<String> viewedUserIds = new HashSet<String>();
        Set<Long> durations = new HashSet<Long>();
        List<Integer> genders = new ArrayList<>();

        private void startTiming() {
            startTime = System.currentTimeMillis();
            isTiming = true;
        }

        /**
         * Does nothing unless timing was started. Each completed start and stop adds the elapsed
         * milliseconds; for example, a start at 1000 and a stop at 4500 add 3500.
         */
        private void stopTiming() {
            if (isTiming) {
                long duration = System.currentTimeMillis() - startTime;
                durations.add(duration);
                isTiming = false;
            }
        }

        private void recordView(String targetUserId, int gender) {
            sourceUserIds.add(targetUserId);
            genders.add(gender);

            // The batch is flushed early once 50 distinct ids have collected.
            if (sourceUserIds.size() >= 50) {
                flushActionReports();
            }
        }

        /**
         * Joins the ids with commas, in the HashSet's iteration order, into extra; for ids a and b
         * that gives a,b with count 2. reportAction runs for each id while a gender exists at the
         * same position, then both collections are cleared.
         */
        private void flushActionReports() {
            if (sourceUserIds.size() > 0) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("event", "match_list_enter_profile");
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                int count = 0;
                for (String s : sourceUserIds) {
                    if (!first) {
                        sb.append(",");
                    }
                    first = false;
                    sb.append(s);
                    if (genders.size() > count) {
                        if (0 == count) {
                            reportAction(s, genders.get(count));
                        } else {
                            reportAction(s, genders.get(count));
                        }
                    }
                    count++;
                }

                params.put("count", sourceUserIds.size());
                params.put("extra", sb.toString());
                ReportManager.getInstance().report("count", params);

                sourceUserIds.clear();
                genders.clear();
            }
        }

        private void flushDurationReports() {
            // Reports only when durations and ids are both non-empty and equal in count. Each
            // duration is paired with the id and gender at the same array index, and durations are
            // cleared either way.
            if (durations.size() > 0 && sourceUserIds.size() > 0 && sourceUserIds.size() == durations.size()) {
                Object[] genderList = genders.toArray();
                Object[] sourceUserList = sourceUserIds.toArray();
                int index = 0;
                for (long d : durations) {
                    reportDuration((String) sourceUserList[index], d, (Integer) genderList[index]);
                    index++;
                }
            }
            durations.clear();
        }

        private void reportDuration(String sourceUserId, long duration, int gender) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("event", "see_anybody_profile_remain_time");
            params.put("duration", duration);
            params.put("extra", sourceUserId);
            // The gender is sent as a string, so 0 becomes "0".
            params.put("gender", String.valueOf(gender));
            ReportManager.getInstance().report("duration", params);
        }

        /**
         * Sends one action event for the target user, labelled with a source derived from
         * fromPage. CpMatched and any other unlisted source add no source key.
         */
        private void reportAction(String sourceUserId, int gender) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("event", "see_anybody_profile_action");
            params.put("count", 1);
            params.put("gender", String.valueOf(gender));
            params.put("target_user_id",sourceUserId);
            ProfileActivity.ProfileSource source = getFromPage();
            if (source == ProfileActivity.ProfileSource.TantanPage) {
                params.put("source", "tantan");
            } else if (source == ProfileActivity.ProfileSource.Search) {
                params.put("source", "topic_filter_tag_" + getFromTopicId());
            } else if (source == ProfileActivity.ProfileSource.ViewSquare) {
                params.put("source", "point");
            } else if (source == ProfileActivity.ProfileSource.PersonalId) {
                params.put("source", "personal_id");
            } else if (source == ProfileActivity.ProfileSource.Other) {
                params.put("source", "none");
            }
            ReportManager.getInstance().report("source", params);
        }

    }
}
