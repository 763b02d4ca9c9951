/*
 * Displays a user's profile as a ListView. A timeline filter view sits in the list header, a
 * summary view is pinned through the adapter, and a tab strip floats outside the list. setUser
 * registers for Realm changes on the user. onChange rebinds the providers, resets the tabs for a
 * new user id, and creates a DailyTimelineManager whose updates feed the adapter items and the
 * filter counts. Tab clicks, filter clicks and scrolling to the list end on the TimeLine tab
 * switch items or load the next page for the current filter. A footer text reports an empty
 * timeline only on another user's profile.
 */
package com.eldavik.im.function.profile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.manager.DailyTimelineManager;
import com.eldavik.im.core.network.today.model.TimelineType;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.function.profile.adapter.ProfileAdapter;
import com.eldavik.im.function.profile.model.ProfileEvent;
import com.eldavik.im.function.profile.model.ProfileTab;
import com.eldavik.im.function.profile.provider.MiniAppProfileProvider;
import com.eldavik.im.function.profile.provider.ProfileProvider;
import com.eldavik.im.function.profile.provider.ProfileTabProvider;
import com.eldavik.im.function.profile.provider.TimelineFilterView;
import com.eldavik.im.publics.widget.ViewFactory;

import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileView extends FrameLayout implements ProfileTabProvider.TabListener, ScrollPositionChecker, RealmChangeListener {

    private Context context;
    private ListView listView;
    private LinearLayout floatingTabLayout;
    private LinearLayout pinnedContainer;
    private LinearLayout sectionsContainer;
    private LinearLayout headerContainer;
    private View footerView;
    private TextView emptyText;
    private ProfileAdapter adapter;

    /**
     * The three view factories in creation order. onChange binds each one to the user, and
     * refreshProviders recycles those that are ProfileProvider.
     */
    private List<ViewFactory<RealmUser>> providers;

    private MiniAppProfileProvider summaryProvider;
    private TimelineFilterView highlightProvider;
    private ProfileTabProvider tabProvider;

    private RealmUser user;
    /**
     * Id for which the tabs were last reset. It lets repeated Realm notifications for the same
     * user keep the selected tab.
     */
    private String lastUserId;

    /**
     * Null until onChange first runs with a user; it is replaced whenever the user id differs from
     * its getUserUuid.
     */
    private DailyTimelineManager profileDataManager;
    /**
     * Selected timeline filter, separate from the adapter's ProfileTab. It is reset to all for
     * each new manager.
     */
    private TimelineType currentTab;

    /**
     * Every constructor funnels into initialize, so views and providers exist before any setter is
     * called.
     */
    public ProfileView(Context context) {
        super(context);
        initialize(context);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Must run after inflation in initialize, because it adds to providers and floatingTabLayout,
     * which are set there.
     */
    private void initChildViews() {
        pinnedContainer = new LinearLayout(context);
        pinnedContainer.setOrientation(LinearLayout.VERTICAL);

        sectionsContainer = new LinearLayout(context);
        sectionsContainer.setOrientation(LinearLayout.VERTICAL);
        sectionsContainer.setDividerDrawable(getResources().getDrawable(R.drawable.profile_section_divider));
        // Draws a divider before the first section and between sections, but not after the last.
        sectionsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE);

        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        footerView = LayoutInflater.from(context).inflate(R.layout.layout_profile_empty_footer, null);
        emptyText = (TextView) footerView.findViewById(R.id.empty_text);

        summaryProvider = new MiniAppProfileProvider();
        providers.add(summaryProvider);

        highlightProvider = new TimelineFilterView();
        providers.add(highlightProvider);

        tabProvider = new ProfileTabProvider();
        providers.add(tabProvider);
        // Tab clicks on the strip come back to onTabSelected.
        tabProvider.setTabListener(this);

        // The summary goes into the pinned container handed to the adapter, the filter view into
        // the list header, and the tab strip outside the list.
        pinnedContainer.addView(summaryProvider.createView(context));
        headerContainer.addView(highlightProvider.createView(context));
        floatingTabLayout.addView(tabProvider.createView(context));
    }

    private void initialize(Context context) {
        this.context = context;
        providers = new ArrayList<>();

        // Inflating with this as root attaches the layout directly to this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_view, this);
        listView = (ListView)view.findViewById(R.id.profile_list);
        floatingTabLayout = (LinearLayout) view.findViewById(R.id.profile_view_floating_tab_layout);

        initChildViews();

        // Header and footer are added as non-selectable, before setAdapter, which older Android
        // versions require.
        listView.addHeaderView(headerContainer, null, false);
        listView.addFooterView(footerView, null, false);
        // ListView needs AbsListView.LayoutParams on its header; this gives full width and content
        // height.
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        adapter = new ProfileAdapter(context);
        listView.setAdapter(adapter);
        adapter.setPinnedView(pinnedContainer);
        adapter.setSectionsView(sectionsContainer);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set while the list end is visible and cleared when scrolling stops, so a scroll that
            // reaches the end triggers a single page load.
            boolean needLoadMore;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is fetched only on the TimeLine tab, for whichever filter is
                // selected.
                if (scrollState == SCROLL_STATE_IDLE && needLoadMore && adapter.getTab() == ProfileTab.TimeLine) {
                    needLoadMore = false;
                    if (profileDataManager != null) {
                        profileDataManager.loadNextPage(currentTab);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header and footer. For example, first 8 + visible 5
                // == total 13 means the footer is on screen.
                if (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    needLoadMore = true;
                }
            }
        });
    }

    /**
     * Always targets TimeLine whatever the argument. Nothing changes if the adapter is already on
     * that tab.
     */
    public void resetToTimeLine(ProfileTab tab) {
        onTabSelected(ProfileTab.TimeLine);
    }

    public void setUser(RealmUser newUser) {
        // A different RealmUser object with the same id is ignored, and a null newUser throws
        // here.
        if (user == null || !user.getId().equals(newUser.getId())) {
            if (user != null && user.isValid()) {
                user.removeChangeListeners();
            }

            user = newUser;
            if (user.isValid()) {
                user.addChangeListener(this);
            }
            // Binds immediately instead of waiting for the first Realm notification.
            onChange();
        }
    }

    public boolean hasUser() {
        return user != null;
    }

    /**
     * Providers that are not ProfileProvider are skipped.
     */
    public void refreshProviders() {
        for (ViewFactory<RealmUser> provider : providers) {
            if (provider instanceof ProfileProvider) {
                ((ProfileProvider)provider).onRecycle();
            }
        }
    }

    public void smoothScrollBy(int distance) {
        // Scrolls over 200 ms.
        listView.smoothScrollBy(distance, 200);
    }

    @Override
    public void onChange() {
        if (user != null) {
            for (ViewFactory<RealmUser> provider : providers) {
                // Every provider is rebound on each Realm change, not only when the user changes.
                provider.bindView(user, null);
            }

            // update the tabs if the user changed
            final String id = user.getId();
            // lastUserId starts null, so the first user always resets the tabs.
            if (!id.equals(lastUserId)){
                lastUserId = id;
                final boolean myself = UserManager.getInstance().getUserId().equals(id);

                // Without a user base, the adapter and filter view keep the previous gender and
                // self flag.
                if (user.getUserBase() != null) {
                    final Gender gender = Gender.fromValue(user.getUserBase().getGender());
                    adapter.setProfileInfo(gender, myself);
                    highlightProvider.setSubject(gender, myself);
                }
                // In either branch, tabs 0 and 1 are visible, Match is selected, and the filter
                // header stays hidden until onTabSelected picks TimeLine.
                if (myself) {
                    tabProvider.setVisibleTabs(0, 1);
                    tabProvider.selectTab(ProfileTab.Match);
                    adapter.setTab(ProfileTab.Match);

                    highlightProvider.getView().setVisibility(GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    tabProvider.setVisibleTabs(0, 1);
                    tabProvider.selectTab(ProfileTab.Match);

                    highlightProvider.getView().setVisibility(GONE);
                    adapter.setTab(ProfileTab.Match);
                    adapter.notifyDataSetChanged();
                }
            }

            // set up the highlight manager and load the initial data if the user id changed
            if (profileDataManager == null || !id.equals(profileDataManager.getUserUuid())) {
                // get the profile data manager for the selected user
                profileDataManager = new DailyTimelineManager(id, context);
                // A manager is only built for a new user id, so later onChange calls for the same
                // user keep its loaded pages and the chosen filter.
                currentTab = TimelineType.all;
                profileDataManager.setListener(new DailyTimelineManager.TimelineListener() {
                    @Override
                    public void onTimelineUpdated(TimelineType timelineType) {
                        // update the items in the adapter
                        if (adapter.getTab() == ProfileTab.TimeLine &&  timelineType == currentTab) {
                            adapter.setItems(profileDataManager.getItems(timelineType));
                            adapter.notifyDataSetChanged();
                        }

                        // update the counts in the profile filter
                        highlightProvider.updateFilterCount(timelineType, profileDataManager.getTotalCount(timelineType));
                        highlightProvider.updateTimelineCount(profileDataManager.getViewsTimelinesCount(), profileDataManager.getTotalCount(TimelineType.all));
                    }
                });

                // starts loading the page of all three kinds of items
                profileDataManager.loadFirstPage(TimelineType.all);
                // All three filters load up front, so each filter's count arrives through the
                // listener before that filter is chosen.
                profileDataManager.loadFirstPage(TimelineType.votes);
                profileDataManager.loadFirstPage(TimelineType.views);

                // set up filter listener to honor user's click on any item in the filter view
                highlightProvider.setFilterListener(new TimelineFilterView.OnFilterSelectedListener() {
                    @Override
                    public void onFilterSelected(TimelineType type) {
                        // No tab check is needed here, because the filter view is only made
                        // visible on the TimeLine tab.
                        currentTab = type;
                        adapter.setItems(profileDataManager.getItems(type));
                        adapter.notifyDataSetChanged();
                        updateEmptyState(adapter.getTab(), currentTab);
                    }
                });

            }

            // Rechecked on every Realm change, since counts or the user may have changed.
            updateEmptyState(adapter.getTab(), currentTab);
        }
    }

    @Override
    public void onTabSelected(ProfileTab tab) {

        // Avoids resetting items and notifying when the tab is already shown.
        if (adapter.getTab() == tab) {
            return;
        }

        adapter.setTab(tab);

        // Before any manager exists, TimeLine shows no new items and the filter view stays hidden.
        if (tab == ProfileTab.TimeLine && profileDataManager != null) {
            adapter.setItems(profileDataManager.getItems(currentTab));
            highlightProvider.getView().setVisibility(VISIBLE);
        } else {
            highlightProvider.getView().setVisibility(GONE);
        }

        adapter.notifyDataSetChanged();

        // Re-selecting the strip here keeps it in step when the switch comes from code such as
        // resetToTimeLine.
        tabProvider.selectTab(tab);
        updateEmptyState(adapter.getTab(), currentTab);
    }

    private void updateEmptyState(ProfileTab tab, final TimelineType type) {
        // One's own profile never shows the empty text, on any tab.
        if (user != null && TextUtils.equals(UserManager.getInstance().getUserId(), user.getId())) {
            emptyText.setVisibility(GONE);
            return;
        }
        switch (tab) {
            case Match:
                emptyText.setVisibility(GONE);
                break;
            case TimeLine:
                // For example, TimeLine with the votes filter and getTotalCount(votes) == 0 shows
                // profile_empty_votes. With no manager yet, the text stays hidden.
                if (profileDataManager != null && profileDataManager.getTotalCount(type) == 0) {
                    emptyText.setVisibility(VISIBLE);
                    switch (type) {
                        case all:
                            emptyText.setText(R.string.profile_empty_timeline);
                            break;
                        case views:
                            emptyText.setText(R.string.profile_empty_views);
                            break;
                        case votes:
                            emptyText.setText(R.string.profile_empty_votes);
                            break;
                    }
                } else {
                    emptyText.setVisibility(GONE);
                }
                break;
            case Interest:
                emptyText.setVisibility(GONE);
                break;
        }
    }

    /**
     * Keeps the user reference, so hasUser stays true, and a later setUser with the same id will
     * not re-register the listener.
     */
    public void releaseUser() {
        if (user != null && user.isValid()) {
            user.removeChangeListeners();
        }
    }

    @Override
    public boolean isAtTop(PageContainer pageContainer) {
        // An empty adapter or a missing list counts as at the top.
        boolean atTop = true;
        if (listView != null && adapter != null && adapter.getCount() > 0) {
            int p = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            // Scrolled 10 px into the header gives position 0 but top -10, so this returns false.
            atTop = (p == 0) && (v != null) && v.getTop() >= 0;
        }
        return atTop;
    }

    @Override
    public boolean canScrollDown(PageContainer pageContainer) {
        // Always reports that the content cannot scroll down.
        return false;
    }

    public void setBottomViewHeight(int height) {
        if (summaryProvider != null) {
            // The height becomes bottom padding on the summary view.
            summaryProvider.setBottomPadding(height);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileActionEvent(ProfileEvent event) {
        Logger.debug("ProfileView", "onProfileActionEvent : "+  event.getType());
        // Only deletions and changes reload the mini-app summary; other event types are just
        // logged.
        if (event.getType() == ProfileEvent.ProfileEventType.HighlightItemDeleted
                || event.getType() == ProfileEvent.ProfileEventType.HighlightItemChanged){
            summaryProvider.loadMiniApp();
        }
    }
}
