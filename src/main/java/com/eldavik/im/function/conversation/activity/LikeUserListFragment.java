/*
 * Shows a paged list of followers or followees, chosen by the ListType given to newInstance, with
 * pull-to-refresh, load-more on scroll and long-press removal on the follower list. Every load
 * goes through loadPage. It drops calls while one is in flight and picks the follower or followee
 * endpoint. Its handler replaces the adapter contents for page 1 or appends later pages, and
 * updates currentPage, pageCount and totalCount. Scrolling, pulling, the refresh button,
 * refreshList and a successful removal all trigger it. initViews has to run first, since the
 * handler uses the adapter and refresh wrapper that initViews creates.
 */
package com.eldavik.im.function.conversation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.BaseRecyclerView;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.LikeUserListResponseModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.function.conversation.adapter.LikeUserListAdapter;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.publics.dialog.ListSelectDialog;
import com.eldavik.im.publics.widget.PullToRefreshHeader;
import com.eldavik.im.publics.widget.RefreshableRecyclerViewWrapper;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * 关注列表的Fragment
 */
public class LikeUserListFragment extends Fragment implements ListSelectDialog.OnItemClickListener {

    private LinearLayoutManager layoutManager;
    private RotateAnimation rotateAnimation;

    private View rootView;
    private BaseRecyclerView recyclerView;
    private RefreshableRecyclerViewWrapper refreshWrapper;
    private PullToRefreshHeader loadingHeader;
    private View refreshButton;
    private View hintLayout;
    private View gotoCompleteButton;
    private TextView hintText;

    private LikeUserListAdapter listAdapter;
    /**
     * Optional callback, told after each response has been applied to the adapter.
     */
    private OnListLoadedListener listener;
    /**
     * Left at 0 unless newInstance sets it, and initViews inflates no empty layout for 0.
     */
    private int emptyLayoutRes;

    private ListType listType;
    /**
     * Last page applied to the adapter; 0 before any response, so the next page to ask for is
     * always currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Starts at 1 so the scroll check currentPage < pageCount (0 < 1) allows a load before any
     * response arrives.
     */
    private int pageCount = 1;
    /**
     * Set while a request runs; cleared by both the response handler and onError.
     */
    private boolean loading = false;
    /**
     * Adapter position saved on long press for the removal dialog to act on; -1 until a long press
     * happens.
     */
    private int pendingPosition = -1;
    /**
     * Server-reported total, lowered by one per successful removal until the next response
     * overwrites it.
     */
    private int totalCount = 0;

    /**
     * Only the type goes into the arguments Bundle, which onCreate reads back; the empty layout is
     * the follower one for FollowerList and the followee one otherwise.
     */
    public static LikeUserListFragment newInstance(ListType type) {
        LikeUserListFragment fragment = new LikeUserListFragment();

        fragment.emptyLayoutRes = type == ListType.FollowerList ? R.layout.view_empty_follower_list : R.layout.view_empty_followee_list;

        Bundle args = new Bundle();
        args.putSerializable("list_type", type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 获取总数量.
     *
     * @return 总数量.
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Replaces any earlier listener; null turns the callback off, since handleResponse checks for
     * null first.
     */
    public void setListener(OnListLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() is null for a fragment given no arguments, so reading list_type below
        // depends on newInstance having been used.
        super.onCreate(savedInstanceState);

        //获取类型
        listType = (ListType) getArguments().getSerializable("list_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_like_user_ilst, null);

        initViews();

        loadPage(1);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int pos, View v) {
        // pos indexes the one-item option array built in onItemLongClick, so 0 is the removal
        // entry and any other value does nothing.
        switch (pos) {
            case 0:
                // The user is read now, but the success callback reads pendingPosition again when
                // it removes the row.
                final LikeUserListResponseModel.LikeUserModel userModel = listAdapter.getUser(pendingPosition);
                ((BaseActivity)getActivity()).showLoading(true);
                UserManager.getInstance().removeFollow(userModel.id, new ResultCallback<CommonResponseModel>() {
                    @Override
                    public void onSuccess(CommonResponseModel result) {
                        Toast.makeText(getActivity(), "移除关注成功", Toast.LENGTH_SHORT).show();
                        listAdapter.removeUser(pendingPosition);
                        listAdapter.notifyDataSetChanged();
                        ((BaseActivity) getActivity()).showLoading(false);
                        totalCount--;

                        // With fewer than 15 rows left and the adapter's hasMore flag false, asks
                        // for the page after currentPage; loadPage drops this call if a load is
                        // already running.
                        if(listAdapter.getItemCount() < 15 && !listAdapter.isHasMore()) {
                            loadPage(currentPage + 1);
                        }
                    }

                    @Override
                    public void onFailure(CommonResponseModel result, Throwable error) {
                        // On failure the row and totalCount stay as they were; only the loading
                        // indicator is cleared.
                        Toast.makeText(getActivity(), "移除关注失败", Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).showLoading(false);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 初始化所有的view.
     */
    private void initViews() {
        hintLayout = rootView.findViewById(R.id.hint_layout);
        hintText = (TextView) rootView.findViewById(R.id.hint_text);
        refreshButton = rootView.findViewById(R.id.refresh_button);

        refreshWrapper = (RefreshableRecyclerViewWrapper) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (BaseRecyclerView) rootView.findViewById(R.id.rv_friend_list);
        ViewGroup emptyView = (ViewGroup) rootView.findViewById(R.id.empty_view);
        if (emptyLayoutRes > 0) {
            LayoutInflater.from(getContext()).inflate(emptyLayoutRes, emptyView, true);
        }

        // 处理tap_go_complete按钮
        gotoCompleteButton = emptyView.findViewById(R.id.btn_goto_complete);
        // btn_goto_complete exists only when the inflated empty layout contains it; otherwise this
        // block is skipped.
        if(gotoCompleteButton != null) {
            try {
                // Shown only while the current user's completeness is below the configured limit;
                // if reading either value throws, the exception is printed and the button keeps
                // the visibility from its layout.
                double completeLimit = ResourceManager.getInstance(getActivity()).getNumber("number_config.prompt_completeness_upper_limit");
                if(UserManager.getInstance().getCurrentUser().getCompleteness() < completeLimit) {
                    gotoCompleteButton.setVisibility(View.VISIBLE);
                } else {
                    gotoCompleteButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            gotoCompleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gotoCompleteIntent = new Intent(getContext(), EditProfileActivity.class);
                    gotoCompleteIntent.putExtra("intent_tag_from_source", "tap_contact_empty_page");
                    getContext().startActivity(gotoCompleteIntent);
                }
            });
        }

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        // Starts empty; handleResponse fills it, replacing the rows on page 1 and appending on
        // later pages.
        listAdapter = new LikeUserListAdapter(getActivity(), new ArrayList<>());
        listAdapter.setOnLikeActionListener(new LikeUserListAdapter.OnLikeActionListener() {

            @Override
            public void onItemClick(int position) {
                LikeUserListResponseModel.LikeUserModel userModel = listAdapter.getUser(position);
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("user_id", userModel.id);
                intent.putExtra("user_rong_cloud_id", userModel.rongyun_id);
                intent.putExtra("user_gender", userModel.gender);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position) {
                // Removal is offered only when the type is not FolloweeList; this fragment
                // receives the dialog click in onItemClick.
                if (listType != ListType.FolloweeList) {
                    pendingPosition = position;
                    ListSelectDialog dialog = new ListSelectDialog(getActivity(), new String[]{"移除关注"});
                    dialog.setOnItemClickListener(LikeUserListFragment.this);
                    dialog.show();
                }
            }
        });

        recyclerView.setAdapter(listAdapter);
        recyclerView.setEmptyView(emptyView);

        // One full turn around the view's centre every 1000 ms, linear and repeating without end.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        loadingHeader = new PullToRefreshHeader(getActivity());

        // The callbacks skip headers that are not a PullToRefreshHeader and only toggle the local
        // refreshing flag.
        refreshWrapper.setHeaderView(loadingHeader, new RefreshableRecyclerViewWrapper.HeaderListener() {
            boolean refreshing = false;

            @Override
            public void onPulling(View headerView, float ratio) {
                if (!(headerView instanceof PullToRefreshHeader)) {
                    return;
                }

                PullToRefreshHeader header = (PullToRefreshHeader) headerView;
                if (!refreshing) {
                    refreshing = true;
                }
            }

            @Override
            public void onRefreshing(View headerView) {
                if (!(headerView instanceof PullToRefreshHeader)) {
                    return;
                }

                PullToRefreshHeader header = (PullToRefreshHeader) headerView;
                refreshing = true;
            }

            @Override
            public void onHiding(View headerView) {
                if (!(headerView instanceof PullToRefreshHeader)) {
                    return;
                }

                if (refreshing) {
                    refreshing = false;
                }
            }

            @Override
            public void onHidden(View headerView) {
                if (!(headerView instanceof PullToRefreshHeader)) {
                    return;
                }

                if (refreshing) {
                    refreshing = false;
                }
            }
        });
        // A pull always restarts from page 1.
        refreshWrapper.setOnRefreshListener(new RefreshableRecyclerViewWrapper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
        // Shows the header for the initial load started in onCreateView; finishRefresh in the
        // response or error handler hides it.
        refreshWrapper.setRefreshing();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean atBottom = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The next page loads only once scrolling stops at the bottom, no load is running
                // and the server reported more pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && atBottom && !loading) {
                    if (currentPage < pageCount) {
                        loadPage(currentPage + 1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 items, a last visible position of 19 gives 19 >= 19, so the list counts
                // as at its bottom.
                atBottom = layoutManager.findLastVisibleItemPosition() >= (listAdapter.getItemCount() - 1);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFirstPage();
            }
        });
    }

    public void reloadAdapter() {
        if (listAdapter != null) {
            listAdapter.clearHighlights();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 显示通知.
     */
    public void showUpdateHint(int hintResId) {
        String text = null;
        // hintResId is used as a format argument to the follower string, only for FollowerList
        // with a value above 0; every other case shows the followee string.
        if (listType == ListType.FollowerList && hintResId > 0) {
            text = getString(R.string.contact_follower_list_update_hint, hintResId);
        } else {
            text = getString(R.string.contact_followee_list_update_hint);
        }

        if (text != null) {
            hintText.setText(text);
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏通知.
     */
    private void hideHint() {
        hintLayout.setVisibility(View.GONE);
    }

    /**
     * 刷新列表.
     */
    public void refreshList() {
        // Unlike the refresh button, this also shows the refreshing header before reloading page
        // 1.
        refreshWrapper.setRefreshing();
        reloadFirstPage();
    }

    /**
     * 重新加载第一页.
     */
    private void reloadFirstPage() {
        loadPage(1);
    }

    /**
     * 加载对应页的数据.
     *
     * @param page 第几页,从1开始
     */
    private void loadPage(final int page) {
        if (loading) {
            return;
        }
        loading = true;

        TaggedLogger.getInstance().debug("LikeUserListActivity", "getFriendList.page=" + page);
        // The observer is wrapped by the host activity's bindToLifecycle, so the host must be a
        // BaseActivity or this cast throws.
        DisposableObserver<LikeUserListResponseModel> likeListRequest = ((BaseActivity) getActivity()).bindToLifecycle(new DisposableObserver<LikeUserListResponseModel>() {
            @Override
            public void onNext(LikeUserListResponseModel likeUserListModel) {
                handleResponse(likeUserListModel);
            }

            /**
             * 处理返回数据.
             * @param likeUserListModel
             */
            public void handleResponse(LikeUserListResponseModel likeUserListModel) {
                if (listAdapter != null && likeUserListModel != null) {
                    // currentPage moves to the requested page only when a non-null response
                    // arrives.
                    pageCount = likeUserListModel.page_count;
                    totalCount = likeUserListModel.total_count;

                    currentPage = page;
                    // Page 1 replaces the rows and hides the update hint; later pages append.
                    if (page == 1) {
                        listAdapter.setUsers(likeUserListModel.user_details);
                        hideHint();
                    } else {
                        listAdapter.addUsers(likeUserListModel.user_details);
                    }
                    // hasMore is set from currentPage >= pageCount: false for page 2 of 3, true
                    // for page 3 of 3.
                    listAdapter.setHasMore(currentPage >= pageCount);
                    listAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onListLoaded(LikeUserListFragment.this, page == 1);
                    }
                }

                // Also runs for a null response, so the header and the loading flag are released
                // either way.
                refreshWrapper.finishRefresh();
                loading = false;
                // Chains another load while under 15 rows when a next page exists and page_count
                // differs from this page's user count. For example, page_count 3 with 10 users on
                // page 1 gives 10 < 15 and 2 <= 3, so page 2 is requested. loading was cleared
                // just above, so the guard lets the call through.
                if(listAdapter != null && likeUserListModel != null && likeUserListModel.page_count != likeUserListModel
                    .user_details.size() && (currentPage + 1) <= likeUserListModel.page_count && listAdapter.getItemCount() < 15) {
                    loadPage(currentPage + 1);
                }
            }

            @Override
            public void onError(Throwable t) {
                // currentPage and the rows stay unchanged, so the next scroll or refresh retries
                // the same page.
                refreshWrapper.finishRefresh();
                loading = false;
            }

            @Override
            public void onComplete() {
            }
        });

        if (listType == ListType.FolloweeList) {
            ApiServiceLocator.getService().getFolloweeList(page).subscribe(likeListRequest);
        } else {
            ApiServiceLocator.getService().getFollowerList(page).subscribe(likeListRequest);
        }
    }

    /**
     * reloaded is true when page 1 replaced the list.
     */
    public interface OnListLoadedListener {
        void onListLoaded(LikeUserListFragment fragment, boolean reloaded);
    }

    /**
     * getValue returns 0 for FollowerList and 1 for FolloweeList.
     */
    public enum ListType {
        FollowerList(0), FolloweeList(1);

        ListType(int value) {
            this.value = value;
        }

        int value;

        public int getValue() {
            return value;
        }
    }
}
