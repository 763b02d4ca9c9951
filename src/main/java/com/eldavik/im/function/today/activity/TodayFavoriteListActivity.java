/*
 * Lists the user's favorites from the daily content manager in a ListView inside a pull-to-refresh
 * wrapper, with an empty view, paging at the bottom and per-item delete. onCreate registers on the
 * EventBus, creates the manager reference and the adapter, wires the views, and then asks the
 * manager for a refresh. Pull-to-refresh, scroll-to-end and delete all call into the manager's
 * favorites object. The rows are redrawn only when a FavoriteDataUpdated event arrives, and that
 * event also closes the refresh header. The subscription is removed in onDestroy.
 */
package com.eldavik.im.function.today.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.function.today.adapter.FavoriteListAdapter;
import com.eldavik.im.publics.widget.PullToRefreshHeader;
import com.eldavik.im.publics.widget.RefreshableRecyclerViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayFavoriteListActivity extends BaseActivity
{
    ListView listView;
    View emptyView;
    View backButton;
    FavoriteListAdapter adapter;
    DailyContentManager todayManager;

    RefreshableRecyclerViewWrapper refreshWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);

        EventBus.getDefault().register(this);

        // initComponents must run before onLoadData, which hands the adapter to the list and reads
        // the cached favorites from todayManager.
        initComponents();
        onLoadData();
        loadData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initComponents()
    {
        todayManager = (DailyContentManager)getStartupComponent().getManager(2);
        adapter = new FavoriteListAdapter(this);
    }

    @Override
    protected void onLoadData()
    {
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        refreshWrapper = (RefreshableRecyclerViewWrapper)findViewById(R.id.pull_down_view);
        emptyView = findViewById(R.id.empty_view);
        listView = (ListView)findViewById(R.id.list);
        // The ListView shows emptyView in place of rows whenever the adapter reports no items.
        listView.setEmptyView(emptyView);

        PullToRefreshHeader header = new PullToRefreshHeader(this);

        refreshWrapper.setWrappedViewBehavior(RefreshableRecyclerViewWrapper.listViewBehavior);
        refreshWrapper.setOnRefreshListener(new RefreshableRecyclerViewWrapper.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull only starts the request; the header stays open until onReceivedTodayEvent
                // calls finishRefresh.
                todayManager.getFavorites().refresh();
            }
        });

        refreshWrapper.setHeaderView(header, new RefreshableRecyclerViewWrapper.HeaderListener()
        {
            // Tracks whether the header is pulled or refreshing. It is set by onPulling and
            // onRefreshing and cleared in onHiding. None of these callbacks changes the header
            // view itself.
            boolean pulled = false;

            @Override
            public void onPulling(View headView, float pullDistance)
            {
                if(headView instanceof PullToRefreshHeader)
                {
                    if(!pulled)
                    {
                        pulled = true;
                    }
                }
            }

            @Override
            public void onRefreshing(View headView)
            {
                if(headView instanceof PullToRefreshHeader)
                {
                    pulled = true;
                }
            }

            @Override
            public void onHiding(View headView)
            {
                if(headView instanceof PullToRefreshHeader)
                {
                    if(pulled)
                    {
                        pulled = false;
                    }
                }
            }

            @Override
            public void onHidden(View headView)
            {
                if(headView instanceof PullToRefreshHeader)
                {
                    if(!pulled)
                    {
                        pulled = false;
                    }
                }
            }
        });

        // Starts from the manager's cached favorites; the refresh in loadData replaces them
        // through the event handler.
        adapter.setItems(todayManager.getFavorites().getFavorites());
        adapter.setOnItemDeleteListener(new FavoriteListAdapter.OnItemDeleteListener()
        {
            @Override
            public void onDelete(int id)
            {
                // Both result callbacks are empty, so the visible row disappears only once a
                // FavoriteDataUpdated event with a TRUE status reloads the items.
                todayManager.getFavorites().removeFavorite(id, new ResultCallback<CommonResponseModel>()
                {
                    @Override
                    public void onSuccess(CommonResponseModel data)
                    {

                    }

                    @Override
                    public void onFailure(CommonResponseModel data, Throwable throwable)
                    {

                    }
                });
            }
        });


        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // This uses the same bottom detection as the voter list. onScroll sets the flag when
            // first visible plus visible count equals the total, for example 10 + 6 = 16 of 16,
            // and one loadMore is sent when scrolling next comes to rest.
            boolean scrolledToEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledToEnd)
                {
                    // Stop
                    scrolledToEnd = false;
                    todayManager.getFavorites().loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
                {
                    //滚动到底部
                    scrolledToEnd = true;
                }
            }
        });
    }

    private void loadData()
    {
        todayManager.getFavorites().refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedTodayEvent(final TodayEvent event)
    {
        if(event.getEnumKey() == TodayEvent.TodayEventType.FavoriteDataUpdated)
        {
            // The header is closed for every favorites update, whether or not it succeeded, so a
            // failed refresh does not leave it refreshing.
            refreshWrapper.finishRefresh();

            // Boolean.TRUE.equals treats a missing or false status as failure, and the current
            // rows are kept.
            if(Boolean.TRUE.equals(event.get("boolean_event_status")))
            {
                adapter.setItems(todayManager.getFavorites().getFavorites());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
