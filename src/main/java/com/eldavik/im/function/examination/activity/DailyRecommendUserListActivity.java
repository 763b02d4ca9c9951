/*
 * Lists users recommended from daily tests under three time filters (Today, FiveDays, All) plus a
 * gender choice made in a dialog. Setup runs in a fixed order: initFilter builds the adapter and
 * the per-filter maps, initViews needs the adapter's filter to highlight a tab, and loadAllFilters
 * then asks for page 1 of every filter. Each request goes through UserManager with a
 * RecommendUsersCallback that carries the page and the filter. Switching tabs changes which filter
 * the adapter shows. Stopping a scroll at the bottom of the list requests the page stored in
 * countMap for the current filter.
 */
package com.eldavik.im.function.examination.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.function.examination.adapter.DailyRecommendUserAdapter;
import com.eldavik.im.function.examination.adapter.RecommendUserAdapter;
import com.eldavik.im.function.examination.model.TestFilter;
import com.eldavik.im.publics.dialog.OptionMenuDialog;

import java.util.EnumMap;

public class DailyRecommendUserListActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {



    private View toolbarBack;
    private View filterView;
    private EnumMap<TestFilter, View> filterViews;
    private ListView listView;
    private View emptyView;
    private TextView emptyTextView;
    private TextView emptyActionText;

    RecommendUserAdapter adapter;
    private OptionMenuDialog filterDialog;
    Gender gender;
    /**
     * Both maps get an entry for every TestFilter in initFilter. countMap starts each filter at
     * page 1 and supplies the page number for end-of-list loads. loadingMap marks a filter whose
     * request is in flight.
     */
    EnumMap<TestFilter, Integer> countMap;
    EnumMap<TestFilter, Boolean> loadingMap;
    /**
     * Set by onScroll when the last row is visible, and read and cleared by onScrollStateChanged
     * once scrolling stops.
     */
    private boolean reachedEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_recommend_list);

        initFilter();
        initViews();
        loadAllFilters();
    }

    private void initFilter() {
        // A missing "filter_type" extra falls back to Today.
        TestFilter type = (TestFilter) getIntent().getSerializableExtra("filter_type");

        if (type == null) {
            type = TestFilter.Today;
        }

        gender = Gender.Non;
        countMap = new EnumMap<>(TestFilter.class);
        loadingMap = new EnumMap<>(TestFilter.class);
        for (TestFilter filter : TestFilter.values()) {
            countMap.put(filter, 1);
            loadingMap.put(filter, false);
        }

        adapter = new DailyRecommendUserAdapter(this);
        adapter.setFilter(type);
        reachedEnd = false;
    }

    private void initViews() {
        toolbarBack = findViewById(R.id.toolbar_back);
        filterView = findViewById(R.id.toolbar_filter);
        filterViews = new EnumMap<>(TestFilter.class);
        filterViews.put(TestFilter.Today, findViewById(R.id.filter_today));
        filterViews.put(TestFilter.FiveDays, findViewById(R.id.filter_five_days));
        filterViews.put(TestFilter.All, findViewById(R.id.filter_all));

        for (View view : filterViews.values()) {
            view.setOnClickListener(this);
        }
        // Marks the tab that matches the starting filter as selected.
        filterViews.get(adapter.getFilter()).setSelected(true);

        listView = (ListView) findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);
        emptyTextView = (TextView) findViewById(R.id.empty_view_text1);
        emptyActionText = (TextView) findViewById(R.id.empty_view_text2);
        // The ListView shows emptyView by itself whenever the adapter has no rows. updateEmptyView
        // only swaps the texts for the current filter.
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(this);
        updateEmptyView(adapter.getFilter());

        filterDialog = new OptionMenuDialog(this, new String[] {
                getString(R.string.daily_test_recommend_user_all),
                getString(R.string.daily_test_recommend_user_male),
                getString(R.string.daily_test_recommend_user_female)});
        // Builds the gender dialog; its three entries are all, male and female, in that order.
        filterDialog.setOnItemClickListener(new GenderFilterSelectListener(this));
        toolbarBack.setOnClickListener(this);
        filterView.setOnClickListener(this);
    }

    /**
     * 先调用所有tab的接口加载数据，当tab切换的时候如果该tab目前没有数据也触发加载
     */
    private void loadAllFilters() {
        // The adapter is attached before any request is made, so results arrive in the adapter
        // already on screen.
        listView.setAdapter(adapter);
        TestFilter[] values = TestFilter.values();
        for (TestFilter filter:values) {
            loadRecommendUsers(filter, gender, 1);
        }
    }

    private void loadRecommendUsers(final TestFilter filter, Gender filterGender, final int page) {
        // While a filter's flag is true, every further call for that filter returns at once. This
        // stops the startup load, a tab switch and an end-of-list scroll from sending overlapping
        // requests for one filter.
        if (loadingMap.get(filter)) {
            return;
        }
        loadingMap.put(filter, true);
        // Requests ten users per page.
        UserManager.getInstance().loadRecommendUsers(filter.getValue(), filterGender.getValue(), page, 10, new RecommendUsersCallback(this, page, filter));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_filter:
                filterDialog.show();
                break;
            case R.id.empty_view_text2:
                // 进入每日测试
                startActivity(new Intent(this, DailyTestListActivity.class));
                break;
            // filters
            case R.id.filter_today:
            case R.id.filter_five_days:
            case R.id.filter_all:
                TestFilter filter;
                switch (view.getId()) {
                    case R.id.filter_today:
                        filter = TestFilter.Today;
                        break;
                    case R.id.filter_five_days:
                        filter = TestFilter.FiveDays;
                        break;
                    default:
                        filter = TestFilter.All;
                }
                // Clicking the tab that is already selected does nothing.
                if (adapter.getFilter() != filter) {
                    adapter.setFilter(filter);
                    for (View v : filterViews.values()) {
                        v.setSelected(false);
                    }
                    view.setSelected(true);
                    updateEmptyView(filter);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(0);
                    // A request is made only when the newly shown filter has no rows; otherwise
                    // the rows already held are shown without reloading.
                    if (adapter.getCount() == 0) {
                        loadRecommendUsers(adapter.getFilter(), gender, 1);
                    }
                }
                break;
        }
    }

    private void updateEmptyView(TestFilter filter) {
        emptyTextView.setVisibility(View.VISIBLE);
        switch (filter) {
            case Today:
                emptyTextView.setText(R.string.daily_test_recommend_user_no_today_recommend_1);
                emptyActionText.setVisibility(View.GONE);
                break;
            case FiveDays:
                emptyTextView.setText(R.string.daily_test_recommend_user_no_five_days_recommend);
                emptyActionText.setText(R.string.daily_test_recommend_user_enter_test_list);
                emptyActionText.setVisibility(View.VISIBLE);
                break;
            case All:
                emptyTextView.setText(R.string.daily_test_recommend_user_no_all_recommend);
                emptyActionText.setText(R.string.daily_test_recommend_user_enter_test_list);
                emptyActionText.setVisibility(View.VISIBLE);
                break;
        }
        // The action text opens DailyTestListActivity through onClick; for Today it is hidden, so
        // it cannot be tapped.
        emptyActionText.setOnClickListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The load waits for the scroll to come to rest, so a fling that passes the bottom sends
        // one request instead of one per scroll callback.
        if (reachedEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadRecommendUsers(adapter.getFilter(), gender, countMap.get(adapter.getFilter()));
            reachedEnd = false;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // The last row is visible when the first visible position plus the visible count equals
        // the total; for example 5 + 5 == 10. An empty list also matches, since 0 + 0 == 0.
        if (i + i1 == i2) {
            reachedEnd = true;
        } else {
            reachedEnd = false;
        }
    }
}
