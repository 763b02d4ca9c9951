/*
 * Lists users interested in one dating activity, identified by the activity_id and activity_key
 * extras, with paged loading, a sort selector and banner rows mixed into the list. The static
 * entry points decide whether to open the preference questionnaire first or this list directly.
 * Inside, users accumulates the loaded pages and bannerFlags comes from a separate status request.
 * showList rebuilds adapterItems from both through ActivityBannerStrategy, so either response
 * redraws the list. The initial create, a sort change and a mini-app page returning RESULT_OK all
 * go through reload, which restarts paging from page 1.
 */
package com.eldavik.im.function.datingactivitiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.DataRecyclerAdapter;
import com.eldavik.im.cache.Pairs;
import com.eldavik.im.callback.KeyValuePair;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.activities.dating.ActivityType;
import com.eldavik.im.core.activities.dating.DatingActivityInfo;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.DatingActivitySearchListResponse;
import com.eldavik.im.core.api.model.DatingActivitySearchUserInfoModel;
import com.eldavik.im.core.api.model.DatingActivityStatusResponse;
import com.eldavik.im.core.component.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

/**
 * 一起吃饭/看电影/运动/玩桌游：想做同一件事的人的列表，可切换排序，列表中插入活动、筛选和新问题的横幅。
 * 第一次进入某个活动时先填写偏好问卷（小程序页面），完成后由问卷页打开本页。
 */
public class DatingActivitiesActivity extends BaseActivity {
    private static final int PAGE_SIZE = 20;
    /**
     * Request code shared by every mini-app page opened from a list row; a RESULT_OK under it
     * refreshes the banners and the list.
     */
    private static final int REQUEST_MINI_APP = 2024;

    private long activityId;
    private String activityKey;
    private ActivityType activityType;

    private RecyclerView listView;
    private TextView sortView;
    private TextView emptyView;

    private DatingActivityAdapter adapter;
    private SortSelector sortSelector;
    private final List<DatingActivityBanner> users = new ArrayList<>();
    /**
     * The adapter's own list, refilled in place on every showList so it always mirrors users plus
     * banners.
     */
    private final List<DatingActivityBanner> adapterItems = new ArrayList<>();
    /**
     * All banners are off until the status request succeeds, so the first page can show before the
     * status is known.
     */
    private BannerFlags bannerFlags = new BannerFlags(false, false, false);
    /**
     * nextPage and totalPages start at 1 so the first loadPage asks for page 1; loading blocks
     * overlapping page requests.
     */
    private int nextPage = 1;
    private int totalPages = 1;
    private boolean loading = false;
    /**
     * Kept so reload can drop a page request whose results would belong to the old sort.
     */
    private DisposableObserver<DatingActivitySearchListResponse> pageRequest;

    /**
     * 从发现页等入口进入；活动仍处于首次状态时先打开偏好问卷。
     */
    public static void startSearchCriteria(BaseActivity activity, long activityId, String activityKey, boolean fromDiscover) {
        // When the cached activity is still enabled, the questionnaire is forced first; otherwise,
        // or when nothing is cached, the list opens directly. onCreate disables the activity, so
        // later entries skip the questionnaire.
        DatingActivityInfo info = ActivitiesLocator.getDatingActivityManager().getCachedActivity(activityKey);
        if (info != null && info.isEnabled()) {
            Intent intent = DatingActivityPage.createPreferenceIntent(activity, activityId, activityKey);
            intent.putExtra("forced", true);
            activity.startActivity(intent);
        } else {
            activity.startActivity(buildIntent(activity, activityId, activityKey, fromDiscover));
        }
    }

    /**
     * 偏好问卷完成后打开列表，结果（请求码 2023）回到问卷页。
     */
    public static void launchSearchCriteria(Activity activity, long activityId, String activityKey) {
        // Started for a result so that the questionnaire page receives the RESULT_OK set in
        // onCreate.
        activity.startActivityForResult(buildIntent(activity, activityId, activityKey, false), 2023);
    }

    private static Intent buildIntent(Activity activity, long activityId, String activityKey, boolean fromDiscover) {
        return new Intent(activity, DatingActivitiesActivity.class)
                .putExtra("activity_id", activityId)
                .putExtra("activity_key", activityKey)
                .putExtra("from_discover", fromDiscover);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityId = getIntent().getLongExtra("activity_id", 0);
        activityKey = getIntent().getStringExtra("activity_key");
        if (activityId <= 0 || TextUtils.isEmpty(activityKey)) {
            finish();
            return;
        }
        try {
            // activityKey may not match any ActivityType constant; valueOf then throws, and
            // activityType stays null, which the title, sort and adapter calls receive as it is.
            activityType = ActivityType.valueOf(activityKey);
        } catch (Exception e) {
            activityType = null;
        }
        // 偏好已填写，之后直接进入列表
        ActivitiesLocator.getDatingActivityManager().disableActivity(activityKey);
        // Set as soon as the list opens, so a caller that started this screen for a result sees
        // RESULT_OK however it is later closed.
        setResult(RESULT_OK);

        setContentView(R.layout.activity_dating_activities);
        setTitle(DatingActivityUtils.getActivityTitle(activityType));
        listView = (RecyclerView) findViewById(R.id.rv_dating_activity_users);
        sortView = (TextView) findViewById(R.id.txt_dating_activity_sort);
        emptyView = (TextView) findViewById(R.id.txt_dating_activity_empty);

        // Starts on the integrate_desc sort; choosing another option updates the label and reloads
        // from page 1.
        sortSelector = SortSelector.create(this, SortOption.integrate_desc, activityType);
        sortSelector.setListener(new SortSelector.OnSortSelectedListener() {
            @Override
            public void onSelected(SortOption option) {
                showSort();
                reload();
            }
        });
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortSelector.showDialog();
            }
        });
        // Called before the adapter exists, which is why showSort checks it for null.
        showSort();

        adapter = new DatingActivityAdapter(this, adapterItems);
        adapter.setActivityType(activityType);
        adapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openItem(adapter.getItem(position));
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when no request is running, pages remain, and the last
                // visible row is within three of the end. Example: with 20 items in the adapter,
                // reaching position 17 requests the next page; once page 3 of 3 arrives, nextPage
                // is 4 and scrolling stops loading.
                if (!loading && nextPage <= totalPages
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 3) {
                    loadPage();
                }
            }
        });

        // The status and the first page are fetched in parallel, and whichever returns second
        // redraws with both.
        loadBannerStatus();
        reload();
    }

    private void showSort() {
        sortView.setText(sortSelector.getSelected().getDisplayName(this, activityType));
        if (adapter != null) {
            adapter.setSortWay(sortSelector.getSelected());
        }
    }

    private void loadBannerStatus() {
        ApiServiceLocator.getService().getDatingActivityStatus(activityId)
                .subscribe(addDisposable(new DisposableObserver<DatingActivityStatusResponse>() {
                    @Override
                    public void onNext(DatingActivityStatusResponse response) {
                        if (response.isSuccess()) {
                            // 顶部：发布我的活动；中部：修改筛选；底部：有新问题待回答
                            bannerFlags = new BannerFlags(true, !response.has_event, response.need_test);
                            showList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void reload() {
        // Disposing the old page request means its onComplete never runs, so loading is reset by
        // hand just below.
        if (pageRequest != null) {
            pageRequest.dispose();
        }
        loading = false;
        // users is cleared but showList is not called, so the old rows stay on screen until page 1
        // arrives.
        users.clear();
        nextPage = 1;
        totalPages = 1;
        adapter.setSortWay(sortSelector.getSelected());
        loadPage();
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Captured so the callback knows which page it answered; nextPage is advanced later from
        // the response.
        final int page = nextPage;
        List<KeyValuePair<String, String>> params = new ArrayList<>();
        params.add(Pairs.pairOf("conditions[event_id]", Long.toString(activityId)));
        params.add(Pairs.pairOf("conditions[event_key]", activityKey));
        onStatusBarChanged(true);
        ApiServiceLocator.getService().searchDatingActivities(params, sortSelector.getSelected().name(), page, PAGE_SIZE)
                .subscribe(addDisposable(pageRequest = new DisposableObserver<DatingActivitySearchListResponse>() {
                    @Override
                    public void onNext(DatingActivitySearchListResponse response) {
                        if (response.isSuccess()) {
                            // Page 1 replaces the list, and later pages append to it.
                            if (page == 1) {
                                users.clear();
                            }
                            if (response.items != null) {
                                for (DatingActivitySearchUserInfoModel model : response.items) {
                                    users.add(DatingActivityBanner.fromModel(model));
                                }
                            }
                            totalPages = response.total_pages;
                            // Paging follows the server's page numbers, e.g. page 2 of 5 leads to
                            // nextPage 3 with totalPages 5.
                            nextPage = response.page + 1;
                            showList();
                        } else {
                            // A failed response leaves users and paging untouched, and loading is
                            // still released in onComplete, so the next scroll retries the same
                            // page.
                            showResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        onStatusBarChanged(false);
                        showNetworkError(e);
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                        onStatusBarChanged(false);
                    }
                }));
    }

    private void showList() {
        adapterItems.clear();
        // The list is rebuilt from users and the current flags. The empty text depends only on
        // users, so banners can still show next to it.
        adapterItems.addAll(new ActivityBannerStrategy(users, bannerFlags).buildBannerList());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openItem(DatingActivityBanner item) {
        if (item == null) {
            return;
        }
        Intent intent;
        switch (item.getType()) {
            // The row type selects the mini-app page: 0 opens the detail for the row model's id, 1
            // the preference questionnaire, 2 the edit page with the search source, and anything
            // else the filtered preference page.
            case 0:
                intent = DatingActivityPage.createActivityDetailIntent(this, activityId, activityKey,
                        item.getModel().id, DatingActivityUtils.getActivityTitle(activityType));
                break;
            case 1:
                intent = DatingActivityPage.createPreferenceIntent(this, activityId, activityKey);
                break;
            case 2:
                intent = DatingActivityPage.createEditActivityIntent(this, activityId, activityKey,
                        DatingActivityPage.ActivitySource.search.name());
                break;
            default:
                intent = DatingActivityPage.createFilteredPreferenceIntent(this, activityId, activityKey);
                break;
        }
        // All pages share one request code, so any of them returning RESULT_OK triggers the
        // refresh in onActivityResult.
        startActivityForResult(intent, REQUEST_MINI_APP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改了偏好、筛选或我的活动后刷新横幅和列表
        if (requestCode == REQUEST_MINI_APP && resultCode == RESULT_OK) {
            loadBannerStatus();
            reload();
        }
    }
}
