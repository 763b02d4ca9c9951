/*
 * Shows a user's profile highlights as swipeable scene pages in a ViewPager linked to an outside
 * TabLayout, tints the activity's profile background to match each scene, and reports how long
 * each scene stays selected. When the bound user is the logged-in user, an EditorManager maps each
 * highlight field key to an editor, and edits come back through onValueChanged. That method
 * updates every page's adapter, then posts the value to the server and sets the shown value to
 * null on failure. Guide overlays for the tabs, the edit button and the deleted-item adjust icon
 * are retried on every global layout, on resume and on deletion events. Callers set the tab layout
 * and the optional initial scene before bindUser, and forward pause, resume and stop.
 */
package com.eldavik.im.function.profile.widget;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.DialogGroup;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.UserAlbumResponseModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.function.profile.ProfileHighlightGuider;
import com.eldavik.im.function.profile.ProfileItemDeletedGuider;
import com.eldavik.im.function.profile.ProfileSceneConfiguration;
import com.eldavik.im.function.profile.SceneConfigs;
import com.eldavik.im.function.profile.SceneType;
import com.eldavik.im.function.profile.action.AfterworkActivityEditor;
import com.eldavik.im.function.profile.action.AlbumEditAction;
import com.eldavik.im.function.profile.action.BirthdayEditor;
import com.eldavik.im.function.profile.action.BloodTypeEditor;
import com.eldavik.im.function.profile.action.BodyTypeEditor;
import com.eldavik.im.function.profile.action.CompanyEditor;
import com.eldavik.im.function.profile.action.DoubanInterestEditor;
import com.eldavik.im.function.profile.action.DrinkingEditor;
import com.eldavik.im.function.profile.action.EditorManager;
import com.eldavik.im.function.profile.action.HeightEditor;
import com.eldavik.im.function.profile.action.HometownFieldEditor;
import com.eldavik.im.function.profile.action.InterestTagFieldEditor;
import com.eldavik.im.function.profile.action.LoveReportEditor;
import com.eldavik.im.function.profile.action.OccupationEditor;
import com.eldavik.im.function.profile.edit.action.UserOccupationEditor;
import com.eldavik.im.function.profile.action.OtherInterestFieldEditor;
import com.eldavik.im.function.profile.action.RelationshipEditor;
import com.eldavik.im.function.profile.action.SchoolFieldEditor;
import com.eldavik.im.function.profile.action.SexualityFieldEditor;
import com.eldavik.im.function.profile.action.SignatureFieldEditor;
import com.eldavik.im.function.profile.action.SmokingFieldEditor;
import com.eldavik.im.function.profile.action.TopicSelectAction;
import com.eldavik.im.function.profile.action.UserDescTagsEditor;
import com.eldavik.im.function.profile.action.VoiceIntroductionEditor;
import com.eldavik.im.function.profile.edit.action.WeightEditor;
import com.eldavik.im.function.profile.highlight.HighlightAdapter;
import com.eldavik.im.function.profile.highlight.HighlightField;
import com.eldavik.im.function.profile.highlight.HighlightPagerAdapter;
import com.eldavik.im.function.profile.highlight.HighlightPagerViewHolder;
import com.eldavik.im.function.profile.model.ProfileEvent;
import com.eldavik.im.publics.widget.PendingScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高亮部分
 */

public class ProfileHighlightView extends FrameLayout implements EditorManager.Listener, ScrollPositionChecker {

    ViewPager viewPager;
    HighlightPagerAdapter pagerAdapter;
    /**
     * Non-null only after bindUser ran for the logged-in user's own profile; the same instance is
     * handed to each new pager adapter so pages can open editors.
     */
    EditorManager completionStrategyManager;
    TabLayout tabLayout;

    private String userId;
    /**
     * Index of the page whose viewing time is being measured; set to -1 while paused or stopped so
     * that the next duration report is skipped.
     */
    int currentIndex;
    /**
     * Built at most once by createGuide, after which it is only reused; choosing between the
     * other-user and own-profile variants depends on userId.
     */
    private ProfileHighlightGuider guideOverlay;
    /**
     * Read only by bindUser through getIndexByInitialType, so it has to be set before bindUser to
     * have any effect.
     */
    private SceneType initialSceneType;
    /**
     * SystemClock.elapsedRealtime() millis at which the current scene began; reset on each scene
     * switch and on resume.
     */
    long sceneStartTime;

    public ProfileHighlightView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileHighlightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProfileHighlightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setInitialSceneType(SceneType initialSceneType) {
        this.initialSceneType = initialSceneType;
    }

    private void initView(Context context) {
        sceneStartTime = SystemClock.elapsedRealtime();
        LayoutInflater.from(context).inflate(R.layout.layout_profile_highlight_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Fires after every layout pass, so the guides keep retrying until their target views
        // exist; each helper returns early while its preconditions are unmet.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshGuide();
                showAdjustGuide();
            }
        });
    }

    private void createGuide() {
        if (guideOverlay != null) {
            return;
        }
        // Needs the tab layout from setTabLayout, a non-empty id from bindUser, and an Activity
        // context to find the root view that hosts the overlay.
        if (tabLayout == null || TextUtils.isEmpty(userId) || !(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        // Another user's profile gets a guide over the tabs only, with no dependence on page
        // content.
        if (!userId.equals(UserManager.getInstance().getUserId())) {
            guideOverlay = ProfileHighlightGuider.createForOther(getContext(),
                    activity.findViewById(R.id.layout_root_base),
                    Arrays.<View>asList(tabLayout));
            return;
        }

        if (pagerAdapter == null || viewPager == null || currentIndex < 0 || currentIndex >= pagerAdapter.getCount()) {
            return;
        }
        View primaryView = pagerAdapter.getPrimaryView();
        View editHighlightButton = primaryView != null ? primaryView.findViewById(R.id.btn_edit_profile_highlight) : null;
        // If the current page has not inflated the edit button yet, guideOverlay stays null and
        // the next layout pass tries again.
        if (editHighlightButton != null) {
            guideOverlay = ProfileHighlightGuider.createForMe(getContext(),
                    activity.findViewById(R.id.layout_root_base),
                    Arrays.<View>asList(tabLayout, editHighlightButton));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileActionEvent(ProfileEvent profileEvent) {
        Logger.debug("ProfileHighlightView", "onProfileActionEvent : " + profileEvent.getType());
        if (profileEvent.getType() == ProfileEvent.ProfileEventType.HighlightItemDeleted) {
            // Marks the guide as allowed before trying it; if showAdjustGuide bails out now, a
            // later layout or resume can still show it.
            ProfileItemDeletedGuider.markGuidable();
            showAdjustGuide();
        } else if(profileEvent.getType() == ProfileEvent.ProfileEventType.HighlightItemChanged){
            // Every cached page holder re-emits its signal, not only the visible page.
            for (HighlightPagerViewHolder holder : pagerAdapter.getViewHolders().values()){
                holder.emitSignal();
            }
        }
    }

    /**
     * Points a guide at the adjust icon at the bottom of the current page. It runs only when that
     * icon is visible, no dialog of this activity's group is showing, and the guider is unguided,
     * its target visible and guiding allowed. The guide starts from the PendingScrollView callback
     * once the page bottom is reached, not immediately.
     */
    public void showAdjustGuide() {
        if (!(getContext() instanceof Activity) || pagerAdapter == null || viewPager == null || currentIndex < 0 || currentIndex >= pagerAdapter.getCount()) {
            return;
        }

        final Activity activity = (Activity) getContext();
        View highlightPage = pagerAdapter.getPrimaryView();
        View highlightPageBottom = highlightPage != null ? highlightPage.findViewById(R.id.view_highlight_page_bottom) : null;
        PendingScrollView scrollProfileHighlightPage = highlightPage != null ? (PendingScrollView) highlightPage.findViewById(R.id.scroll_profile_highlight_page) : null;
        View deletedItemAdjustIcon = highlightPageBottom != null ? highlightPageBottom.findViewById(R.id.adjust) : null;

        if (highlightPageBottom == null || scrollProfileHighlightPage == null || deletedItemAdjustIcon == null) {
            return;
        }

        if (deletedItemAdjustIcon.getVisibility() != View.VISIBLE) {
            return;
        }

        // Keeps the guide from covering a dialog that belongs to this activity.
        if (DialogGroup.getGroup(activity.getClass()).isAnyShowing()) {
            return;
        }

        final ProfileItemDeletedGuider guider = new ProfileItemDeletedGuider(getContext(), activity.findViewById(R.id.layout_root_base), deletedItemAdjustIcon);
        if (guider.isGuided() || !guider.isTargetVisible() || !ProfileItemDeletedGuider.isGuidable()) {
            return;
        }

        scrollProfileHighlightPage.setPendingView(highlightPageBottom, new PendingScrollView.PendingCallback() {
            @Override
            public void onPendingScrolled() {
                guider.startGuide();
            }
        });
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdated(UserEvent event) {
        // Other user events are ignored; only userInfoUpdated makes the pages re-emit.
        if (event == UserEvent.userInfoUpdated) {
            for (HighlightPagerViewHolder holder : pagerAdapter.getViewHolders().values()) {
                holder.emitSignal();
            }
        }
    }

    /**
     * Rebuilds the pager for the given user. A null user gives an empty id, which also stops
     * createGuide from building a guide. The tab layout must already be set, because its tabs are
     * read below.
     */
    public void bindUser(RealmUser user, int defaultColor, boolean withAction) {
        userId = user != null ? user.getId() : "";

        // The editor manager is created once, and only for the logged-in user's own profile; other
        // profiles get a null manager.
        if (completionStrategyManager == null && UserManager.getInstance().getLoginUserId().equals(userId)) {
            completionStrategyManager = createCompletionStrategyManager();
        }
        pagerAdapter = new HighlightPagerAdapter(getContext(), userId, completionStrategyManager, defaultColor, withAction);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Closes out the old page's time before currentIndex moves. For example, leaving
                // page 0 five seconds after it started reports 5000 ms for page 0's scene.
                reportEventDuration(currentIndex, position);
                currentIndex = position;
                if (getCurrentSceneType() != null) {
                    ReportManager.getInstance().newBuilder()
                            .category("custom_profile")
                            .param("event", "event_click_highlight_tab")
                            .param("scene_type", getCurrentSceneType().getKey())
                            .send();
                }

                setSceneBackground(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Each tab gets the scene tab layout as its custom view.
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_item_profile_scene);
            }
        }

        // The background is applied directly rather than through the listener, because ViewPager
        // does not call onPageSelected when the item is already current, as with index 0 on a
        // fresh adapter.
        currentIndex = getIndexByInitialType();
        viewPager.setCurrentItem(currentIndex);
        setSceneBackground(currentIndex);
    }

    /**
     * Returns the first page whose category equals initialSceneType, otherwise 0; a null initial
     * type also gives 0 unless some category is null.
     */
    private int getIndexByInitialType() {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (initialSceneType == pagerAdapter.getCategory(i)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void setSceneBackground(int position) {
        SceneType sceneType = pagerAdapter.getCategory(position);

        // With no configuration for the scene, no Activity context, or no root profile view, the
        // background stays as it is.
        ProfileSceneConfiguration configuration = SceneConfigs.getConfig(sceneType);
        if (getContext() instanceof Activity && configuration != null) {
            Activity activity = (Activity) getContext();
            View rootProfileLayout = activity.findViewById(R.id.layout_root_profile);
            if (rootProfileLayout != null) {
                rootProfileLayout.setBackgroundResource(configuration.getBackgroundResId());
            }
        }
    }

    /**
     * Reports the current scene's time and sets currentIndex to -1. A following onStop then calls
     * reportEventDuration(-1, -1), which reports nothing, so the same interval is not counted
     * twice.
     */
    public void onPause() {
        reportEventDuration(currentIndex, -1);
        currentIndex = -1;
    }

    public void onResume() {
        if (viewPager != null) {
            // Restores the measured page and restarts its timer, since the time spent paused must
            // not be counted.
            currentIndex = viewPager.getCurrentItem();
            sceneStartTime = SystemClock.elapsedRealtime();
        }
        refreshGuide();
        showAdjustGuide();
    }

    private void refreshGuide() {
        createGuide();
        // Starts the overlay only once it is built, not yet shown, and all of its target views are
        // ready.
        if (guideOverlay != null && !guideOverlay.isGuided() && guideOverlay.areTargetsReady()) {
            guideOverlay.startGuide();
        }
    }

    public void onStop() {
        reportEventDuration(currentIndex, -1);
        currentIndex = -1;
    }

    public SceneType getCurrentSceneType() {
        // Null until bindUser has created the adapter.
        return pagerAdapter == null || viewPager == null ? null : pagerAdapter.getCategory(viewPager.getCurrentItem());
    }

    /**
     * Requires an Activity context because of the cast. Registers an editor under each highlight
     * field key; several keys use the same editor class, such as the interest tags, the Douban
     * lists and the album fields, with a separate instance per key. The view listens to the
     * manager, so every edit arrives in onValueChanged.
     */
    private EditorManager createCompletionStrategyManager() {
        EditorManager manager = new EditorManager((Activity) getContext());

        manager.register(HighlightField.CONSTELLATION.getKey(), new BirthdayEditor(null));
        manager.register(HighlightField.VOICE_INTRODUCTION.getKey(), new VoiceIntroductionEditor(null));
        manager.register(HighlightField.HEIGHT.getKey(), new HeightEditor(null));
        manager.register(HighlightField.WEIGHT.getKey(), new WeightEditor(null));
        manager.register(HighlightField.BLOOD_TYPE.getKey(), new BloodTypeEditor(null));
        manager.register(HighlightField.HABITUS.getKey(), new BodyTypeEditor(null));

        manager.register(HighlightField.SMOKING.getKey(), new SmokingFieldEditor(null));
        manager.register(HighlightField.DRINKING.getKey(), new DrinkingEditor(null));
        manager.register(HighlightField.EMOTIONAL_STATE.getKey(), new RelationshipEditor(null));
        manager.register(HighlightField.USER_SCHOOLS.getKey(), new SchoolFieldEditor(null));
        manager.register(HighlightField.USER_COMPANIES.getKey(), new CompanyEditor(null));
        manager.register(HighlightField.SEX_ORIENTATION.getKey(), new SexualityFieldEditor(null));
        manager.register(HighlightField.LIFE.getKey(), new InterestTagFieldEditor(null));
        manager.register(HighlightField.FOOD.getKey(), new InterestTagFieldEditor(null));
        manager.register(HighlightField.TRAVEL.getKey(), new InterestTagFieldEditor(null));
        manager.register(HighlightField.SPORT.getKey(), new InterestTagFieldEditor(null));
        manager.register(HighlightField.CUSTOM.getKey(), new OtherInterestFieldEditor(null));
        manager.register(HighlightField.PET.getKey(), new InterestTagFieldEditor(null));
        manager.register(HighlightField.OCCUPATION.getKey(), new OccupationEditor(null));
        manager.register(HighlightField.USER_OCCUPATION_ID.getKey(), new UserOccupationEditor(null));
        manager.register(HighlightField.DOUBAN_MOVIES.getKey(), new DoubanInterestEditor(null));
        manager.register(HighlightField.DOUBAN_BOOKS.getKey(), new DoubanInterestEditor(null));
        manager.register(HighlightField.DOUBAN_GAMES.getKey(), new DoubanInterestEditor(null));
        manager.register(HighlightField.DOUBAN_SONGS.getKey(), new DoubanInterestEditor(null));
        manager.register(HighlightField.USER_DESC_TAGS.getKey(), new UserDescTagsEditor(null));
        manager.register(HighlightField.SIGNATURE.getKey(), new SignatureFieldEditor(null));
        manager.register(HighlightField.HOMETOWN.getKey(), new HometownFieldEditor(null));
        manager.register(HighlightField.BELOVED_ITEMS.getKey(), new AlbumEditAction());
        manager.register(HighlightField.LIFEWORLD.getKey(), new AlbumEditAction());
        manager.register(HighlightField.PERSONAL_PHOTOS.getKey(), new AlbumEditAction());
        manager.register(HighlightField.AFTERWORK_ACTIVITY.getKey(), new AfterworkActivityEditor());
        manager.register(HighlightField.CP_LOVE_TEST.getKey(), new LoveReportEditor());
        manager.register(HighlightField.CHATTING_TOPICS.getKey(), new TopicSelectAction());

        manager.register(HighlightField.CONSTELLATION.getKey(), new BirthdayEditor(null));

        manager.addListener(this);
        return manager;
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // Links the tabs to the pager so that tab taps and swipes stay in step; it must run before
        // bindUser.
        tabLayout.setupWithViewPager(viewPager);
    }

    public EditorManager getCompletionStrategyManager() {
        return completionStrategyManager;
    }

    @Override
    public void onValueChanged(final String key, final String value) {
        // Handles an edit from the editor manager. Every page adapter is updated first. Album
        // fields are then saved through updateAlbum, a fixed set of fields is not sent at all, and
        // all other fields go through updateHighlight. A failed response or an error sets each
        // adapter's value for the key to null.
        final HighlightField field = HighlightField.fromKey(key);
        String postValue = value;

        //如果更新的是音频则取id
        if (field == HighlightField.VOICE_INTRODUCTION) {
            // The voice value is JSON, and only its integer id is posted; for example, {"id":42}
            // posts "42". If parsing fails, the raw value is posted unchanged.
            try {
                JSONObject jsonObject = new JSONObject(value);
                int id = jsonObject.getInt("id");
                postValue = String.valueOf(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Adapters get the full value and not postValue, and they get it before any request is
        // made.
        for (HighlightPagerViewHolder holder : pagerAdapter.getViewHolders().values()) {
            holder.getAdapter().updateValue(key, value);
        }

        // 照片不走这个接口
        if (field == HighlightField.PERSONAL_PHOTOS || field == HighlightField.BELOVED_ITEMS || field == HighlightField.LIFEWORLD) {
            // Builds a TagGroup from the album JSON. img_type selects the TagType and description
            // becomes the group text. Each images entry's id, description, url and local_url go
            // into the Tag's id, color, label and image URL.
            try {
                JSONObject jsonObject = new JSONObject(value);
                String imgType = jsonObject.optString("img_type");
                String description = jsonObject.optString("description");
                JSONArray jsonArray = jsonObject.optJSONArray("images");
                List<Tag> tagList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tagJsonObject = jsonArray.optJSONObject(i);
                    long id = tagJsonObject.optLong("id");
                    String imageDescription = tagJsonObject.optString("description");
                    String url = tagJsonObject.optString("url");
                    String localUrl = tagJsonObject.optString("local_url");
                    Tag tag = new Tag();
                    tag.setId(id);
                    tag.setColor(imageDescription);
                    tag.setLabel(url);
                    tag.setImageUrl(localUrl);
                    tagList.add(tag);
                }
                TagGroup tagGroup = new TagGroup(TagType.fromValue(imgType), null, description, tagList);
                // The request is tied to the activity's lifecycle, so without a BaseActivity
                // nothing is sent, although the adapters already show the new value.
                if (getContext() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getContext();
                    ApiServiceLocator.getService().updateAlbum(tagGroup)
                            .subscribe(activity.bindLifecycle(new io.reactivex.observers.DisposableObserver() {
                                @Override
                                public void onNext(Object result) {
                                    // On success the value is applied again and the cached user
                                    // info is refetched; otherwise every adapter clears the key.
                                    UserAlbumResponseModel model = (UserAlbumResponseModel) result;
                                    for (HighlightPagerViewHolder holder : pagerAdapter.getViewHolders().values()) {
                                        HighlightAdapter adapter = holder.getAdapter();
                                        if (model.isSuccess()) {
                                            adapter.updateValue(key, value);
                                        } else {
                                            adapter.updateValue(key, null);
                                        }
                                    }

                                    if (model.isSuccess()) {
                                        UserManager.getInstance().fetchMyUserInfo((ResultCallback) null);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    for (HighlightPagerViewHolder holder : pagerAdapter.getViewHolders().values()) {
                                        holder.getAdapter().updateValue(key, null);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            }));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Album fields stop here so that they never reach updateHighlight.
            return;
        }

        // 这些字段不走这个接口
        if (field == HighlightField.ACTIVE_TIME || field == HighlightField.DISTANCE || field == HighlightField.AFTERWORK_ACTIVITY || field == HighlightField.CP_LOVE_TEST || field == HighlightField.CHATTING_TOPICS) {
            // These keys are only updated locally by the adapters above; no request is sent for
            // them.
            return;
        }

        if (!(getContext() instanceof BaseActivity)) {
            return;
        }
        final BaseActivity context = (BaseActivity) getContext();

        // postValue differs from value only for the voice introduction, where it holds the
        // extracted id.
        ApiServiceLocator.getService().updateHighlight(key, postValue)
                .subscribe(context.bindLifecycle(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object params) {
                        handleResponse((ApiResponse) params);
                    }

                    // Same success and failure handling as the album request: apply and refetch
                    // the user info, or clear the key to null.
                    public void handleResponse(ApiResponse response) {
                        for (HighlightPagerViewHolder holder : pagerAdapter.getViewHolders().values()) {
                            HighlightAdapter adapter = holder.getAdapter();
                            if (response.isSuccess()) {
                                adapter.updateValue(key, value);
                            } else {
                                adapter.updateValue(key, null);
                            }
                        }

                        if (response.isSuccess()) {
                            UserManager.getInstance().fetchMyUserInfo((ResultCallback) null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        for (HighlightPagerViewHolder holder : pagerAdapter.getViewHolders().values()) {
                            holder.getAdapter().updateValue(key, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public boolean isAtTop(PageContainer pageContainer) {
        // Always false, so this view never reports itself as at the top.
        return false;
    }

    @Override
    public boolean canScrollDown(PageContainer pageContainer) {
        // True when the current page is a ScrollView scrolled to its bottom. For example, a child
        // 1500 px tall in a 1000 px view with 20 px padding top and bottom gives a limit of 1500 −
        // 960 = 540, so the method returns true at scrollY 540 or more. With no child the limit is
        // 0, and with any other kind of page the method returns false.
        View page = pagerAdapter != null ? pagerAdapter.getPrimaryView() : null;
        if (page instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) page;

            int maxAllowScrollY = scrollView.getChildCount() > 0 ? Math.max(0, scrollView.getChildAt(0).getHeight()
                    - (scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom())) : 0;
            Logger.info("ProfileHighlightView", "allowPagerScrollBackward : " + maxAllowScrollY + ", " + scrollView.getScrollY());
            return scrollView.getScrollY() >= maxAllowScrollY;
        }
        return false;
    }

    /**
     * Reports how long the page preIndex was shown when moving to index, where -1 means leaving
     * the pager. The timer restarts only when the index changes.
     */
    private void reportEventDuration(int preIndex, int index) {
        if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
            return;
        }
        Logger.info("ProfileHighlightView", "reportEventDuration preIndex=" + preIndex + ", curIndex=" + index);
        int count = pagerAdapter.getCount();
        if (preIndex != index) {
            long preTime = sceneStartTime;
            long curTime = SystemClock.elapsedRealtime();
            sceneStartTime = SystemClock.elapsedRealtime();
            // Skips the report when there was no valid previous page or no start time, so
            // onPageSelected after a pause only restarts the timer.
            if (preIndex >= 0 && preTime > 0 && preIndex < count) {
                long duration = curTime - preTime;
                if (duration > 0) {
                    ReportManager.getInstance().newBuilder()
                            .category("duration")
                            .addParam("label", "profile_highlight_tab_scene")
                            .param("scene_type", pagerAdapter.getCategory(preIndex).getKey())
                            .param("duration", Long.valueOf(duration))
                            .send();
                }
            }
        }
    }
}
