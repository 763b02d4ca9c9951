/*
 * Shows the daily content feed in an expandable list with a floating header that shrinks into a
 * toolbar as the list scrolls. onCreateView gets the content manager, builds the header and an
 * empty list placeholder of the same height, starts a refresh and a mini app banner fetch, then
 * registers for EventBus events. Refreshed content comes back through onTodayEvent, which fills
 * the adapter and expands every group. The scroll listener moves the header to follow the
 * placeholder, switches between three header states that fade the toolbar in or out, changes the
 * title to the date of the top row, and asks for more items once the list comes to rest at its
 * bottom.
 */
package com.eldavik.im.function.main.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.miniapp.model.MiniAppEntranceListModel;
import com.eldavik.im.core.network.today.model.DailyContentListModel;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.notification.NotificationService;
import com.eldavik.im.core.startup.process.MainProcessInit;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.compat.NotificationActivity;
import com.eldavik.im.function.today.adapter.TodayListAdapter;
import com.eldavik.im.function.today.activity.TodayFavoriteListActivity;
import com.eldavik.im.publics.widget.ManualLayoutView;
import com.eldavik.im.publics.widget.PullToRefreshHeader;
import com.eldavik.im.publics.widget.RefreshableRecyclerViewWrapper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayFragment extends BaseMainFragment implements View.OnClickListener {
    /**
     * Not positioned by layout params: each scroll callback sizes and places it directly through
     * measure() and layout().
     */
    FrameLayout floatingHeader;
    /**
     * Empty list header as tall as the expanded floating header, so the first row starts below it;
     * its screen position drives where the floating header goes.
     */
    FrameLayout listHeaderPlaceholder;
    ExpandableListView todayList;
    /**
     * Its top edge on screen is the reference point for the placeholder's offset in onScroll.
     */
    ManualLayoutView manualLayoutView;
    RefreshableRecyclerViewWrapper refreshableWrapper;
    TodayListAdapter adapter;

    /**
     * Expanded header height in pixels, taken from the screen width in initListHeader; 0 until
     * that runs.
     */
    int headerHeight;
    Point screenSize;
    View headerBackground;
    /**
     * Last applied state, so setHeaderState can tell a change apart from a repeat.
     */
    HeaderState headerState;

    /**
     * Screen position of todayList, updated on every global layout; a y of 0 is read as the list
     * starting under the status bar.
     */
    int[] location;


    // 顶部
    View titleBar;
    /**
     * Shown only while collapsed, and it consumes every touch that lands on it.
     */
    View touchInterceptor;
    ProgressBar loadingProgress;
    View notificationButton;
    View redPoint;
    View favoriteButton;
    TextView titleText;

    ImageView backgroundImage;//背景画面
    View toolbarNotificationIcon;
    View toolbarFavoriteIcon;
    View toolbarNotificationRedPoint;

    DisplayImageOptions displayOptions; //main cover 的 options

    // 数据管理器
    DailyContentManager todayManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_main_today, container, false);

        // Order matters: initViews and its scroll listener need todayManager, screenSize and
        // location from initData, and loadData must come after the adapter exists.
        initData();
        initViews(view);
        loadData();

        // Registered only after the views exist, because onTodayEvent touches the adapter, list
        // and progress bar.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register in onCreateView, so a destroyed view gets no events and the next
        // onCreateView can register again.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // The host activity must be a BaseActivity or this cast fails.
        BaseActivity act = (BaseActivity) getActivity();
        todayManager = (DailyContentManager) act.getStartupComponent().getManager(2);
        headerHeight = 0;
        screenSize = new Point();
        location = new int[2];
        // Matches the initial layout at the end of initViews, where the header sits fully open at
        // y 0.
        headerState = HeaderState.Expanded;
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        floatingHeader = (FrameLayout) view.findViewById(R.id.floating_header_layout);
        todayList = (ExpandableListView) view.findViewById(R.id.today_list);
        manualLayoutView = (ManualLayoutView) view.findViewById(R.id.manual_layout_view);

        initFloatingHeader(floatingHeader);
        // Computes screenSize and headerHeight, which the final measure and layout of this method
        // and every scroll callback rely on.
        initListHeader(todayList);

        // init list view
        adapter = new TodayListAdapter(getActivity());
        // The placeholder header was added before setAdapter, which older ListView versions
        // require.
        todayList.setAdapter(adapter);

        // Never removed, so location is refreshed after every layout pass.
        todayList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                todayList.getLocationOnScreen(location);
            }
        });

        // init refresh
        refreshableWrapper = (RefreshableRecyclerViewWrapper) view.findViewById(R.id.refreshable_view);
        refreshableWrapper.setWrappedViewBehavior(RefreshableRecyclerViewWrapper.listViewBehavior);
        PullToRefreshHeader headerView = new PullToRefreshHeader(getActivity());
        refreshableWrapper.setHeaderView(headerView, new RefreshableRecyclerViewWrapper.HeaderListener() {
            private boolean refreshing = false;
            @Override
            public void onPulling(View headerView, float percent) {
                if (headerView instanceof PullToRefreshHeader) {
                    if (!refreshing) {
                        refreshing = true;
                    }
                }
            }

            @Override
            public void onRefreshing(View headerView) {
                if (headerView instanceof PullToRefreshHeader) {
                    PullToRefreshHeader header = (PullToRefreshHeader) headerView;
                    // The progress bar in the floating header stays visible until onTodayEvent
                    // hides it after a successful update.
                    loadingProgress.setVisibility(View.VISIBLE);
                    refreshing = true;
                }
            }

            @Override
            public void onHiding(View headerView) {
                if (headerView instanceof PullToRefreshHeader) {
                    if (refreshing) {
                        refreshing = false;
                    }
                }
            }

            @Override
            public void onHidden(View headerView) {
                if (headerView instanceof PullToRefreshHeader) {
                    if (!refreshing) {
                        refreshing = false;
                    }
                }
            }
        });
        refreshableWrapper.setOnRefreshListener(new RefreshableRecyclerViewWrapper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull header is retracted right away; data arrives later through
                // onTodayEvent.
                todayManager.refresh();
                refreshableWrapper.finishRefresh();
            }
        });

        // init scrolling
        todayList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Reused on every scroll callback instead of allocating new arrays.
            int[] headerLocation = new int[2];
            int[] listLocation = new int[2];
            // Set in onScroll and consumed in onScrollStateChanged, so loading waits until
            // scrolling stops.
            boolean bottomReached = false;

            // Both heights are read once, when the listener is created.
            final int statusBarHeight = getStatusBarHeight();
            final int toolbarHeight = (int) getResources().getDimension(R.dimen.toolbar_height);

            // Date of the previous top row, so the title is only rewritten when it changes.
            DailyContentListModel.DailyContentDateModel lastDate = null;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //滚到底部，并且松手后。这时候去加载更多。
                    if (bottomReached) {
                        // Cleared before loading so a single stop at the bottom triggers only one
                        // loadMore.
                        bottomReached = false;
                        todayManager.loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /**
                 * 公式 --> 最后第几项的first位置 + 一屏显示的项数 == 列表总共的数量，那么到底了。
                 * 如果只有一条目录，那么 firstVisibleItem = 0， visibleItemCount = 1, totalItemCount = 1
                 */
                bottomReached = firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0;

                // The top visible row; if it is the placeholder, part of the expanded header area
                // is still on screen.
                View child = view.getChildAt(0);
                if (child == listHeaderPlaceholder) {
                    // header is visible
                    listHeaderPlaceholder.getLocationOnScreen(headerLocation);
                    manualLayoutView.getLocationOnScreen(listLocation);
                    // Placeholder top minus the reference top: 0 at rest, positive when the list
                    // is pulled past its top, and negative as the placeholder scrolls away.
                    int offset = headerLocation[1] - listLocation[1];
                    if (offset >= 0) {
                        // Pulled past the top: the header grows by the offset, e.g. headerHeight
                        // 400 and offset 50 give bounds 0..450.
                        floatingHeader.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(headerHeight + offset, View.MeasureSpec.AT_MOST));
                        floatingHeader.layout(0, 0, screenSize.x, headerHeight + offset);
                        setHeaderState(HeaderState.Expanded);
                    } else {
                        floatingHeader.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.AT_MOST));

                        final boolean underStatusBar = location[1] == 0;
                        // How far up the header may move while its bottom still shows the toolbar,
                        // e.g. headerHeight 400, toolbar 150 and status bar 60 under the status
                        // bar give 190.
                        final int collapsedOffset = headerHeight - toolbarHeight - (underStatusBar ? statusBarHeight : 0);

                        // With 190 the header follows the list down to offset -190, then stays
                        // pinned at top -190 and bottom 210, which is the toolbar plus the status
                        // bar.
                        if (offset >= -collapsedOffset) {
                            floatingHeader.layout(0, offset, screenSize.x, headerHeight + offset);
                            setHeaderState(HeaderState.Intermediate);
                        } else {
                            floatingHeader.layout(0, -collapsedOffset, screenSize.x, -collapsedOffset + headerHeight);
                            setHeaderState(HeaderState.Collapsed);
                        }
                    }
                } else {
                    // Placeholder fully scrolled off: the header is pinned in the collapsed
                    // position, computed the same way as above.
                    final boolean underStatusBar = location[1] == 0;
                    final int collapsedOffset = headerHeight - toolbarHeight - (underStatusBar ? statusBarHeight : 0);
                    floatingHeader.layout(0, -collapsedOffset, screenSize.x, -collapsedOffset + headerHeight);
                    setHeaderState(HeaderState.Collapsed);
                }

                // set title
                DailyContentListModel.DailyContentDateModel dateModel = null;
                // A null date makes updateTitle show the default today title.
                if (child == listHeaderPlaceholder) {
                    // header is visible, default
                    dateModel = null;
                } else if (child != null && child.getTag() instanceof TodayListAdapter.DateHeaderHolder) {
                    dateModel = ((TodayListAdapter.DateHeaderHolder) child.getTag()).getDateModel();
                } else if (child != null && child.getTag() instanceof TodayListAdapter.ArticleViewHolder) {
                    dateModel = ((TodayListAdapter.ArticleViewHolder) child.getTag()).getDateModel();
                }
                // Compared by reference, so a new model object for the same date still rewrites
                // the title.
                if (dateModel != lastDate)
                    updateTitle(dateModel);
                lastDate = dateModel;
            }
        });

        // init size and layout
        floatingHeader.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.AT_MOST));
        floatingHeader.layout(0, 0, screenSize.x, headerHeight);
    }


    /**
     * Null or today shows the fixed title; an empty display string leaves the current title
     * unchanged.
     */
    private void updateTitle(DailyContentListModel.DailyContentDateModel model) {
        if (model == null || model.isToday()) {
            titleText.setText(R.string.today_title);
        } else {
            String dateText = model.getDisplayString(getActivity());
            if (!StringUtils.isEmpty(dateText))
                titleText.setText(dateText);
        }
    }

    /**
     * Animates only on moves into or out of Collapsed, e.g. Intermediate to Collapsed fades the
     * toolbar in and Collapsed to Expanded fades it out, while Expanded and Intermediate switch
     * with no animation.
     */
    private void setHeaderState(HeaderState state) {
        if (headerState != state) {
            if (headerState == HeaderState.Collapsed)
                setHeaderAnimated(false);
            else if (state == HeaderState.Collapsed) {
                setHeaderAnimated(true);
            }
            headerState = state;
        }
    }

    /**
     * The refresh result is not returned here; it arrives later as a TodayEvent.
     */
    private void loadData() {
        todayManager.refresh();

        loadMiniApps();
    }

    private void loadMiniApps() {
        MiniAppManager miniAppManager = (MiniAppManager)
                ((MainProcessInit) RooGooApplication.getInstance2().getStartup())
                        .getManager(3);
        // Banners are fetched by a fixed key and handed to the adapter when the callback fires.
        miniAppManager.fetchMiniAppBanners("point_plaza_top", new ResultCallback<MiniAppEntranceListModel>() {
            @Override
            public void onSuccess(MiniAppEntranceListModel result) {
                // Only a non-null result with status 0 counts as success; anything else goes to
                // onFailure.
                if (result != null && result.status == 0) {
                    adapter.setMiniAppEntrance(result);
                } else {
                    onFailure(result, new IllegalArgumentException("result == null || result.status != 0"));
                }
            }

            @Override
            public void onFailure(MiniAppEntranceListModel result, Throwable t) {
                // Gives the adapter null instead of the failed result.
                adapter.setMiniAppEntrance(null);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayEvent(TodayEvent event) {

        // Only update events whose status flag is TRUE are handled; any other event leaves the
        // list and the progress bar as they are.
        if (event.getEnumKey() == TodayEvent.TodayEventType.TodayContentUpdated && Boolean.TRUE.equals(event.get("boolean_event_status"))) {
            // 获取今天的内容，更新列表
            adapter.setDailyContents(todayManager.getDates());

            adapter.setLoadMoreVisible(todayManager.hasMore());
            TaggedLogger.getInstance().debug("Lyric", "show load more: " + todayManager.hasMore());
            adapter.notifyDataSetChanged();
            // Every group is expanded, and the click listener below returns true, so users cannot
            // collapse them.
            for (int i = 0; i < adapter.getGroupCount(); ++i)
                todayList.expandGroup(i);

            // Replaced with a new listener on each update.
            todayList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // disable group click
                    return true;
                }
            });

            // 隐藏loading progress bar
            loadingProgress.setVisibility(View.INVISIBLE);

            // The cover image fills the header background, cached on disk and in memory by
            // displayOptions.
            ImageLoader.getInstance().displayImage(todayManager.getCoverUrl(), backgroundImage, displayOptions);
        }
    }

    /**
     * true gives the collapsed toolbar look: the interceptor and title bar become visible and the
     * background and title bar fade to full opacity over 300 ms. false hides them and fades them
     * to 0.
     */
    private void setHeaderAnimated(boolean animated) {
        if (animated) {
            touchInterceptor.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            headerBackground.animate()
                    .alpha(1)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .start();
            titleBar.animate()
                    .alpha(1)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        } else {
            touchInterceptor.setVisibility(View.GONE);
            titleBar.setVisibility(View.INVISIBLE);
            headerBackground.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .start();
            titleBar.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        }
    }


    /**
     * Reads the system status bar height resource; returns 0 if that resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 设置界面顶部的标题栏
     */
    private void initFloatingHeader(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, so the layout params of the XML root are not applied; it is
        // added to the parent with default params at the end of this method.
        View headerView = inflater.inflate(R.layout.layout_today_fragment_floating_header, null);
        loadingProgress = (ProgressBar) headerView.findViewById(R.id.loading_progress);
        titleBar = headerView.findViewById(R.id.title_bar);

        touchInterceptor = headerView.findViewById(R.id.touch_interceptor_view);
        touchInterceptor.setVisibility(View.GONE);
        // Returning true consumes every touch, so content under the collapsed toolbar gets none
        // while it is visible.
        touchInterceptor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        headerBackground = headerView.findViewById(R.id.header_background_view);

        notificationButton = headerView.findViewById(R.id.today_notification);
        redPoint = headerView.findViewById(R.id.red_point);
        favoriteButton = headerView.findViewById(R.id.today_favorite);

        //toolbar icon
        toolbarNotificationIcon = headerView.findViewById(R.id.toolbar_notification_icon_dark);
        toolbarFavoriteIcon = headerView.findViewById(R.id.toolbar_favorite_icon_dark);
        toolbarNotificationRedPoint = headerView.findViewById(R.id.toolbar_notification_red_point);

        titleText = (TextView) headerView.findViewById(R.id.toolbar_title);

        backgroundImage = (ImageView) headerView.findViewById(R.id.bg_image);

        // The header buttons and the toolbar icons share the same onClick, which routes by view
        // id.
        notificationButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        toolbarNotificationIcon.setOnClickListener(this);
        toolbarFavoriteIcon.setOnClickListener(this);

        parent.addView(headerView);
    }

    private void initListHeader(ExpandableListView list) {
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Keeps a 286:750 height-to-width ratio with integer division, e.g. a width of 1080 gives
        // 411.
        headerHeight = screenSize.x * 286 / 750; // 按照屏幕实际宽度适配

        listHeaderPlaceholder = new FrameLayout(getActivity());
        ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        listHeaderPlaceholder.setLayoutParams(params);

        // Added with null data and not selectable, so tapping the placeholder does nothing.
        list.addHeaderView(listHeaderPlaceholder, null, false);
    }

    /**
     * Any positive count shows the red points; zero or a negative count hides them.
     */
    @Deprecated
    public void updateRedPointCount(int count) {
        if (count > 0)
            setRedPointVisible(true);
        else
            setRedPointVisible(false);
    }

    public void setRedPointVisible(boolean visible) {

        // Returns early if called before initFloatingHeader has found these views.
        if(redPoint == null || toolbarNotificationRedPoint == null) return;

        if (visible) {
            redPoint.setVisibility(View.VISIBLE);
            toolbarNotificationRedPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.INVISIBLE);
            toolbarNotificationRedPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 强制刷新红点的显示
     */
    public void refreshRedPoint() {
        // Uses the unread count held by NotificationService.
        updateRedPointCount(NotificationService.getInstance().getUnreadCount());
    }


    private enum HeaderState {
        Expanded,
        Collapsed,
        Intermediate,
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_notification_icon_dark:
            case R.id.today_notification:
                //点击消息页面
                HashMap<String, Object> notificationParams = new HashMap<>();
                notificationParams.put("event", "enter_notification_page_count");
                notificationParams.put("count", 1);
                // Each tap reports one count event before the notification page opens.
                ReportManager.getInstance().report("count", notificationParams);

                startActivity(new Intent(getActivity(), NotificationActivity.class));
                // Runs 500 ms after the notification page starts: clears the unread count, hides
                // both red points and posts an unread-changed event for other listeners.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotificationService.getInstance().clearUnreadCount();
                        updateRedPointCount(NotificationService.getInstance().getUnreadCount());
                        // Hides the red points even if the count read back is not zero.
                        setRedPointVisible( false );
                        EventBus.getDefault().post(new NotificationService.UnreadCountChangedEvent());
                    }
                }, 500);
                break;
            case R.id.toolbar_favorite_icon_dark:
            case R.id.today_favorite:
                // The favorite list always opens; the click is reported, with the user id as
                // extra, only when a non-empty user id exists.
                startActivity(new Intent(getActivity(), TodayFavoriteListActivity.class));

                //点击收藏列表按钮 param:user_id
                if (!StringUtils.isEmpty(UserManager.getInstance().getUserId())) {
                    HashMap<String, Object> favoriteParams = new HashMap<>();
                    favoriteParams.put("event", "event_click_article_favorite_list");
                    favoriteParams.put("count", 1);
                    favoriteParams.put("extra", UserManager.getInstance().getUserId());
                    ReportManager.getInstance().report("count", favoriteParams);
                }
                break;
        }
    }
}
