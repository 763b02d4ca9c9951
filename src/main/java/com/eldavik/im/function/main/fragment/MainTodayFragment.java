/*
 * Runs the main "today" screen: an expandable list of daily content under a header whose height
 * comes from the screen width, plus a floating header with notification, favorite and daily-test
 * buttons. onCreate fetches the content manager and screen objects. The view setup builds the
 * header and a matching list spacer, then asks the manager to load. The EventBus handler fills the
 * adapter when a successful update event arrives. Listener objects for refresh, scroll, layout,
 * group clicks and touches each receive this fragment. The expand state decides whether the header
 * background and title bar fade in or out.
 */
package com.eldavik.im.function.main.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.eldavik.im.core.component.BaseFragment;
import com.eldavik.im.core.log.EventReporter;
import com.eldavik.im.core.log.Logger;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.today.model.DailyContentListModel;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.examination.activity.DailyTestListActivity;
import com.eldavik.im.function.square.NotificationActivity;
import com.eldavik.im.function.square.NotificationManager;
import com.eldavik.im.function.today.activity.TodayFavoriteListActivity;
import com.eldavik.im.function.today.adapter.TodayListAdapter;
import com.eldavik.im.publics.widget.ManualLayoutView;
import com.eldavik.im.publics.widget.RefreshHeaderView;
import com.eldavik.im.publics.widget.RefreshableRecyclerViewWrapper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTodayFragment extends BaseFragment implements View.OnClickListener {

    TextView titleText;
    ExpandableListView todayList;
    TodayListAdapter todayAdapter;
    FrameLayout floatingHeaderLayout;
    FrameLayout headerSpacer;

    RefreshableRecyclerViewWrapper refreshableView;

    View touchInterceptor;

    View headerBackground;
    View notificationButton;
    View redPointView;
    View favoriteButton;
    View toolbarNotificationIcon;
    View toolbarFavoriteIcon;
    View toolbarRedPoint;
    View titleBar;
    ImageView backgroundImage;
    View dailyTestEntrance;
    ProgressBar loadingProgress;
    ManualLayoutView manualLayoutView;

    /**
     * Height in pixels shared by the list spacer and the floating header; zero until
     * addHeaderSpacer computes it from the screen width.
     */
    int headerHeight;
    Point screenSize;
    int[] location;
    /**
     * Starts as Expanded, matching the touch interceptor being GONE when the header is built;
     * setExpandState keeps it in step with header visibility.
     */
    ExpandState expandState;

    DailyContentManager dataManager;
    DisplayImageOptions imageOptions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so dataManager, screenSize and imageOptions exist when the
        // views are built and the first load is requested.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_today, container, false);

        initViews(view);
        loadTodayContent();
        // Registration comes after the load request and is undone in onDestroyView, so events
        // never reach the views of a destroyed layout; a recreated view registers again.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // manager id 2 is the daily content manager
        dataManager = (DailyContentManager) ((BaseActivity)getActivity()).getManagerProvider().getManager(2);
        headerHeight = 0;
        screenSize = new Point();
        location = new int[2];
        expandState = ExpandState.Expanded;
        // One options object for the background image, so each reload after an update can be
        // served from the memory or disk cache.
        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        floatingHeaderLayout = (FrameLayout) view.findViewById(R.id.floating_header_layout);
        todayList = (ExpandableListView)view.findViewById(R.id.today_list);
        manualLayoutView = (ManualLayoutView) view.findViewById(R.id.manual_layout_view);
        addFloatingHeader(floatingHeaderLayout);
        // Sets screenSize and headerHeight, which the manual measure below uses; the spacer is
        // added before setAdapter, which older platform versions require for list header views.
        addHeaderSpacer(todayList);

        todayAdapter = new TodayListAdapter(getActivity());
        todayList.setAdapter(todayAdapter);
        todayList.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        refreshableView = (RefreshableRecyclerViewWrapper)view.findViewById(R.id.refreshable_view);
        refreshableView.setWrappedViewBehavior(RefreshableRecyclerViewWrapper.DEFAULT_WRAPPED_VIEW_BEHAVIOR);
        RefreshHeaderView headerView = new RefreshHeaderView(getActivity());
        headerView.getWaveView().setVisibility(View.INVISIBLE);
        refreshableView.setHeaderView(headerView, new RefreshHeaderCallback(this));
        refreshableView.setOnRefreshListener(new RefreshListener(this));
        todayList.setOnScrollListener(new ScrollListener(this));
        // Measures and lays out the floating header by hand at screenSize.x by headerHeight, so it
        // has a size before the first layout pass; on a 1080-pixel-wide screen that is 1080 by
        // 411.
        floatingHeaderLayout.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.AT_MOST));
        floatingHeaderLayout.layout(0, 0, screenSize.x, headerHeight);

    }

    /**
     * Shows the today string when no date is given or the date is today. Otherwise it shows the
     * date's display text, and an empty display text leaves the previous title in place.
     */
    private void updateTitle(DailyContentListModel.DailyContentDateModel dateModel) {
        if(dateModel == null || dateModel.isToday()) {
            titleText.setText(R.string.today_title);
        } else {
            String date = dateModel.getDisplayString(getActivity());
            if(!StringUtils.isEmpty(date)) {
                titleText.setText(date);
            }
        }
    }

    /**
     * Header visibility changes only when entering or leaving Collapsed. Leaving Collapsed for
     * Expanded or Intermediate hides it, and entering Collapsed from either shows it. A move
     * between Expanded and Intermediate only updates the field, and a repeated state does nothing.
     */
    private void setExpandState(ExpandState state) {
        if(expandState != state) {
            if(expandState == ExpandState.Collapsed) {
                setHeaderVisible(false);
            } else if(state == ExpandState.Collapsed) {
                setHeaderVisible(true);
            }
            expandState = state;
        }
    }

    private void loadTodayContent() {
        dataManager.loadContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayEvent(TodayEvent todayEvent) {
        if(todayEvent.getType() == TodayEvent.TodayEventType.TodayContentUpdated
                && Boolean.TRUE.equals(todayEvent.getValue("boolean_event_status"))) {
            todayAdapter.setData(dataManager.getContentList());
            todayAdapter.setShowLoadMore(dataManager.shouldShowLoadMore());
            Logger.getInstance().debug("Lyric", "show load more: " + dataManager.shouldShowLoadMore());
            todayAdapter.notifyDataSetChanged();
            // Expands after notifyDataSetChanged, so getGroupCount already counts any groups this
            // update added.
            for(int i = 0 ; i < todayAdapter.getGroupCount() ; i++) {
                todayList.expandGroup(i);
            }
            // A new group click listener is set on each successful update, replacing the previous
            // one.
            todayList.setOnGroupClickListener(new GroupClickListener(this));

            loadingProgress.setVisibility(View.INVISIBLE);

            ImageLoader.getInstance().displayImage(dataManager.getBackgroundImageUrl(), backgroundImage, imageOptions);

        }
    }

    /**
     * The touch interceptor and title bar change visibility at once, while the header background
     * and title bar alpha animate linearly over 300 ms toward 1 or 0.
     */
    private void setHeaderVisible(boolean isVisible) {
        if(isVisible) {
            touchInterceptor.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            headerBackground.animate().alpha(1).setDuration(300).setInterpolator(new LinearInterpolator()).start();
            titleBar.animate().alpha(1).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        } else {
            touchInterceptor.setVisibility(View.GONE);
            titleBar.setVisibility(View.INVISIBLE);
            headerBackground.animate().alpha(0).setDuration(300).setInterpolator(new LinearInterpolator()).start();
            titleBar.animate().alpha(0).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        }
    }

    /**
     * Reads the platform's status_bar_height dimension. getIdentifier returns 0 when no such
     * resource exists, and the result then stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void addFloatingHeader(ViewGroup parent) {
        // Inflated without a parent, so the root's XML layout parameters are not applied; addView
        // at the end gives it the parent's default parameters.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_today_fragment_floating_header, null);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        titleBar = view.findViewById(R.id.title_bar);
        touchInterceptor = view.findViewById(R.id.touch_interceptor_view);
        // Starts GONE to match the initial Expanded state; setHeaderVisible toggles it.
        touchInterceptor.setVisibility(View.GONE);
        touchInterceptor.setOnTouchListener(new TouchInterceptListener(this));
        headerBackground = view.findViewById(R.id.header_background_view);
        notificationButton = view.findViewById(R.id.today_notification);
        redPointView = view.findViewById(R.id.red_point);
        favoriteButton = view.findViewById(R.id.today_favorite);
        toolbarNotificationIcon = view.findViewById(R.id.toolbar_notification_icon_dark);
        toolbarFavoriteIcon = view.findViewById(R.id.toolbar_favorite_icon_dark);
        toolbarRedPoint = view.findViewById(R.id.toolbar_notification_red_point);
        titleText = (TextView) view.findViewById(R.id.toolbar_title);
        backgroundImage = (ImageView) view.findViewById(R.id.bg_image);
        dailyTestEntrance = view.findViewById(R.id.today_temp_daily_test_entrance);

        // The large header buttons and the dark toolbar icons all route to onClick, which treats
        // each notification pair and each favorite pair as one action.
        notificationButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        dailyTestEntrance.setOnClickListener(this);
        toolbarNotificationIcon.setOnClickListener(this);
        toolbarFavoriteIcon.setOnClickListener(this);

        parent.addView(view);
    }

    private void addHeaderSpacer(ExpandableListView listView) {
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Keeps a 286:750 ratio to the screen width with integer division: a 1080-pixel width
        // gives 308880 / 750 = 411.
        headerHeight = screenSize.x * 286 / 750;
        headerSpacer = new FrameLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        headerSpacer.setLayoutParams(params);
        // Added as a non-selectable header, so the first content row starts below a blank area
        // headerHeight tall.
        listView.addHeaderView(headerSpacer, null, false);
    }

    @Deprecated
    public void onListScrolled(int firstVisibleItem) {
        if(firstVisibleItem > 0) {
            setRedPointVisible(true);
        } else {
            setRedPointVisible(false);
        }
    }

    /**
     * Keeps the header red point and the toolbar red point in the same state; hiding uses
     * INVISIBLE, so both keep their space in the layout.
     */
    public void setRedPointVisible(boolean shouldVisible) {
        if(shouldVisible) {
            redPointView.setVisibility(View.VISIBLE);
            toolbarRedPoint.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.INVISIBLE);
            toolbarRedPoint.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshRedPoint() {
        boolean hasNewNotification = NotificationManager.getInstance().hasNewNotification();
        setRedPointVisible(hasNewNotification);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.today_notification:
            case R.id.toolbar_notification_icon_dark:{
                // Reports one entry to the notification page as a count event, opens the page,
                // then posts a runnable holding this fragment to run 500 ms later on the current
                // thread's looper.
                HashMap<String, Object> map = new HashMap<>();
                map.put("event", "enter_notification_page_count");
                map.put("count", 1);
                EventReporter.getInstance().report("count", map);
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                startActivity(intent);
                new Handler().postDelayed(new DelayedRunnable(this), 500L);
            }


                break;

            case R.id.today_favorite:
            case R.id.toolbar_favorite_icon_dark:
                startActivity(new Intent(getActivity() , TodayFavoriteListActivity.class));
                break;
            case R.id.today_temp_daily_test_entrance:
                // Started through the activity, unlike the other two targets, which start from the
                // fragment.
                Intent intent = new Intent(getActivity() , DailyTestListActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Header states used by setExpandState; only transitions into or out of Collapsed change
     * header visibility.
     */
    enum ExpandState {
        Expanded ,
        Collapsed,
        Intermediate
    }

}
