/*
 * Shows the user's friends in a paged, pull-to-refresh list fetched through UserManager. Page 1
 * loads on create and on each pull; the next page loads when scrolling stops with the last item
 * fully visible and more pages remain. The success callback of loadPage updates currentPage and
 * pageCount, replaces or appends the adapter's items, keeps a parallel friends list merged by id,
 * then passes every friend id to fetchPunishList. The loading flag, cleared in both callbacks,
 * keeps the scroll listener from requesting another page while one is in flight.
 */
package com.eldavik.im.function.conversation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.FriendsResponseModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.FlagMapListener;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.ListMerger;
import com.eldavik.im.function.conversation.adapter.FriendListAdapter;
import com.eldavik.im.publics.widget.PullToRefreshHeader;
import com.eldavik.im.publics.widget.RefreshableRecyclerViewWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的好友
 */

public class FriendListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RefreshableRecyclerViewWrapper refreshWrapper;
    private PullToRefreshHeader refreshHeader;
    private FriendListAdapter adapter;
    private RotateAnimation rotateAnimation;
    private View emptyView;
    /**
     * Last page loaded successfully; 0 until the first response arrives.
     */
    private int currentPage = 0;
    /**
     * Total pages reported by the server; it starts at 1 so the first page counts as the last
     * until a response says otherwise.
     */
    private int pageCount = 1;
    private boolean loading = false; // 避免重复加载
    /**
     * Parallel copy of the adapter's data used to build friendIds; page 1 replaces it and later
     * pages merge into it.
     */
    private List<FriendsResponseModel.FriendModel> friends; // 好友列表

    /**
     * Friend ids rebuilt from friends after every non-empty load.
     */
    private List<String> friendIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_friend_list);
        friendIds = new ArrayList<>();
        initViews();
        showLoading(true);
        loadPage(1);

    }

    private void initViews() {
        refreshWrapper = (RefreshableRecyclerViewWrapper) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_friend_list);
        emptyView = findViewById(R.id.empty_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty and loadPage fills it.
        adapter = new FriendListAdapter(new ArrayList<FriendsResponseModel.FriendModel>());
        recyclerView.setAdapter(adapter);
        // Spins a full turn about its own center every second, at constant speed, restarting
        // forever.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        this.refreshHeader = new PullToRefreshHeader(this);
        refreshWrapper.setHeaderView(refreshHeader, new RefreshableRecyclerViewWrapper.HeaderListener() {
            // Tracks whether the header is pulled or refreshing: set on pulling or refreshing,
            // cleared on hiding or hidden.
            boolean headerActive = false;

            @Override
            public void onPulling(View vHeader, float percent) {
                if (vHeader instanceof PullToRefreshHeader) {
                    if (!headerActive) {
                        headerActive = true;
                    }
                }
            }

            @Override
            public void onRefreshing(View vHeader) {
                if (vHeader instanceof PullToRefreshHeader) {
                    headerActive = true;
                }
            }

            @Override
            public void onHiding(View vHeader) {
                if (vHeader instanceof PullToRefreshHeader) {
                    if (headerActive) {
                        headerActive = false;
                    }
                }
            }

            @Override
            public void onHidden(View vHeader) {
                if (vHeader instanceof PullToRefreshHeader) {
                    if (headerActive) {
                        headerActive = false;
                    }
                }
            }
        });

        refreshWrapper.setOnRefreshListener(new RefreshableRecyclerViewWrapper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from page 1, replacing the list.
                loadPage(1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean atBottom = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops, so one fling triggers at most one request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (atBottom) {
                        if (!loading) {
                            loading = true;
                            // Requests only while pages remain, e.g. currentPage 2 of 3 loads page
                            // 3.
                            if (!(currentPage >= pageCount)) {
                                loadPage(currentPage + 1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // With 20 items the last index is 19, so seeing item 19 fully sets atBottom; with
                // an empty adapter the threshold is -1, which RecyclerView's NO_POSITION also
                // meets.
                if (lastPosition >= (adapter.getItemCount() - 1)) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                this.finish();
                break;
        }
    }


    private void loadPage(final int page) {
        emptyView.setVisibility(View.GONE);
        UserManager.getInstance().fetchFriends(page, new ResultCallback<FriendsResponseModel>() {
            @Override
            public void onSuccess(FriendsResponseModel model) {
                TaggedLogger.getInstance().warn("FriendListActivity", "get friend list success");
                showLoading(false);
                if (adapter != null && model != null) {
                    // Page counters change only on a non-null response, so an empty response
                    // leaves the next-page request unchanged.
                    pageCount = model.page_count;
                    currentPage = page;
                    if (page == 1) {
                        adapter.setFriends(model.friends);
                        friends = model.friends;
                        if (friends == null) {
                            friends = new ArrayList<>();
                        }
                    } else {
                        adapter.addFriends(model.friends);
                        if (friends == null) {
                            friends = new ArrayList<>();
                        }
                        // Entries match when both have equal non-null ids; an item with a null id
                        // never matches.
                        ListMerger.mergeInto(friends, model.friends, new ListMerger.MergeStrategy<FriendsResponseModel.FriendModel>() {
                            @Override
                            public boolean matches(FriendsResponseModel.FriendModel item1, FriendsResponseModel.FriendModel item2) {
                                return item1 != null && item2 != null && item1.id != null && item1.id.equals(item2.id);
                            }
                        });
                    }
                    // An empty adapter shows the empty view; otherwise friendIds is rebuilt from
                    // the whole friends list and sent on for checking.
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        friendIds.clear();
                        for (FriendsResponseModel.FriendModel model1 : friends) {
                            friendIds.add(model1.id);
                        }
                        checkFriendStatus();
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not the response had data, ending the refresh and re-enabling
                // scroll loading.
                refreshWrapper.finishRefresh();
                loading = false;
            }

            @Override
            public void onFailure(FriendsResponseModel statusModel, Throwable t) {
                TaggedLogger.getInstance().warn("FriendListActivity", "get friend list failed");
                // A failure shows the empty view even if earlier pages are still displayed.
                emptyView.setVisibility(View.VISIBLE);
                refreshWrapper.finishRefresh();
                loading = false;
                showLoading(false);
            }
        });
    }


    public void checkFriendStatus() {
        // No request is sent for an empty id list.
        if (friendIds != null && friendIds.size() > 0) {
            UserManager.getInstance().fetchPunishList(friendIds, new FlagMapListener() {
                @Override
                public void onFlagsChanged(Map<String, Boolean> stringBooleanMap) {
                    if (stringBooleanMap.size() > 0) {
                    }
                }
            });
        }
    }
}
