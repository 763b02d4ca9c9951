/*
 * Shows one after-work category's paged activity list, with pull-to-refresh and load-more. setup
 * must supply the category and the Host before the view is created, because both are used without
 * null checks. reload and onLoadMore both go through loadPage, which builds a GET request from the
 * category id, the page number, the host's conditions and a page size of 10, then feeds the
 * response to the adapter. The page and lastPage fields carry paging state between calls. The
 * refreshing flag, set by the pull header, keeps the full-screen loader hidden during a pull
 * refresh.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.GifLoadingView;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.AfterWorkCategory;
import com.eldavik.im.core.api.model.AfterworkListResponse;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.afterwork.search.adapter.AfterWorkSearchAdapter;
import com.eldavik.im.function.afterwork.search.condition.ConditionStore;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.publics.widget.ptr.PtrRecyclerView;
import com.eldavik.im.publics.widget.ptr.PtrState;
import com.eldavik.im.publics.widget.ptr.PtrStateListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SearchListFragment extends RetainedFragment implements AfterWorkSearchAdapter.OnLoadMoreListener {

    private AfterWorkSearchAdapter adapter;

    /**
     * The next page to request. reload sets it to 1, and each successful response sets it to the
     * loaded page plus one.
     */
    private int page;

    /**
     * Set once the adapter count, less the banner, reaches total_count. While it is true
     * onLoadMore does nothing, and reload clears it.
     */
    private boolean lastPage;

    /**
     * Set when the pull header enters REFRESHING and cleared by any state other than
     * PULL_TO_REFRESH. While it is true, showLoading returns early so the list stays visible under
     * the header.
     */
    boolean refreshing = false;

    @BindView(R.id.loading_view_main_search)
    GifLoadingView mLoadingView;

    @BindView(R.id.ptr_recycler_view)
    PtrRecyclerView ptrRecyclerView;

    @BindView(R.id.layout_no_network)
    LinearLayout layoutNoNetwork;

    private RecyclerView recyclerView;

    /**
     * Not bound by annotation; initViews finds it inside the inflated pull-down header.
     */
    GifLoadingView refreshLoadingView;

    @BindView(R.id.fl_fragment_root)
    InterceptTouchFrameLayout mInterceptFrameLayout;


    public AfterWorkCategory getAfterWorkCategory() {
        return afterWorkCategory;
    }

    private AfterWorkCategory afterWorkCategory;

    /**
     * Callbacks to the owning screen. getFragment names the list currently shown,
     * onTotalCountChanged receives each response's total_count, setBaseLayout receives swipe
     * distances, and getCondition supplies the filters added to every request.
     */
    public interface Host {
        SearchListFragment getFragment();

        void onTotalCountChanged(int count);

        void setBaseLayout(int anim);

        ConditionStore getCondition();
    }

    private Host host;

    public void setup(AfterWorkCategory afterWorkCategory, Host host) {
        this.afterWorkCategory = afterWorkCategory;
        this.host = host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retention off, the fragment is recreated on configuration changes, so its category
        // and host have to be supplied through setup again.
        setRetainInstance(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_after_work_search_list;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        initViews();

        // Only the fragment that the host reports as current loads and reports on creation; the
        // others wait until trackTypeClick is called for them.
        if (host.getFragment() == this) {
            trackTypeClick();
        }
    }

    private boolean isLastPage() {
        return lastPage;
    }

    private void initViews() {
        mLoadingView.loadAsset("questiondonevideo2.gif");

        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_pull_down_refresh, ptrRecyclerView.getHeaderWrapper(), false);
        refreshLoadingView = (GifLoadingView) header.findViewById(R.id.loading_view_search_people);
        refreshLoadingView.loadAsset("pull_down_refresh.gif");
        ptrRecyclerView.getHeaderWrapper().addView(header);
        // REFRESHING marks a pull refresh, starts the header animation and reloads from page 1.
        // PULL_TO_REFRESH keeps the animation stopped but visible while the user drags. Every
        // other state ends the refresh.
        ptrRecyclerView.setOnPtrStateListener(new PtrStateListener() {
            @Override
            public void onStateChanged(PtrState ptrState, PtrState lastState) {
                if (ptrState == PtrState.REFRESHING) {
                    refreshing = true;
                    refreshLoadingView.show();
                    reload();
                } else if (ptrState == PtrState.PULL_TO_REFRESH) {
                    refreshLoadingView.stop();
                    refreshLoadingView.setVisibility(View.VISIBLE);
                } else {
                    refreshing = false;
                    refreshLoadingView.stop();
                }
            }
        });

        recyclerView = (RecyclerView) ptrRecyclerView.getRefreshableView();
        adapter = new AfterWorkSearchAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Example: a finger down at y 800 and up at y 500 passes 300 to setBaseLayout, so an
        // upward swipe gives a positive value. startY is reset to 0 after each gesture.
        mInterceptFrameLayout.setOnInterceptTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 手势结束时把纵向滑动距离交给host，事件不拦截
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    float endY = event.getY();
                    host.setBaseLayout((int) (startY - endY));
                    startY = 0;
                }
                return false;
            }

            private float startY;
        });

    }


    /**
     * Looks in the first attached child of the layout manager, which is the topmost laid-out row
     * and not necessarily adapter position 0. It returns null before the list is set up, when no
     * row is attached, or when that row has no guide_view.
     */
    public View getGuideView() {
        View view = null;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            View fistItem = recyclerView.getLayoutManager().getChildAt(0);
            if (fistItem != null) {
                view = fistItem.findViewById(R.id.guide_view);
            }
        }
        return view;
    }

    /**
     * Called when this category is shown. It loads page 1 only if the adapter reports it has not
     * loaded yet, then always sends afterwork_type_click with the category id.
     */
    public void trackTypeClick() {
        if (adapter != null && adapter.isNotLoaded()) {
            refreshList();
        }
        ReportManager.getInstance().newBuilder().category("afterwork")
                .put("event", "afterwork_type_click")
                .put("afterwork_type_id", afterWorkCategory.id)
                .report();
    }

    private void refreshList(){
        reload();
    }

    /**
     * Resets paging before fetching page 1. A page 1 response clears the adapter, so a reload
     * replaces the rows instead of appending to them.
     */
    public void reload() {
        lastPage = false;
        page = 1;
        loadPage(1);
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        layoutNoNetwork.setVisibility(View.GONE);
    }


    @BindView(R.id.v_empty)
    View emptyView;

    private void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
        layoutNoNetwork.setVisibility(View.GONE);
    }

    private void showLoading() {
        // During a pull refresh the header's animation is the loading indicator, so the list is
        // not hidden.
        if (refreshing) return;
        mLoadingView.show();
        recyclerView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        mLoadingView.hide();
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void loadPage(final int pageNumber) {
        // The observer captures pageNumber, so each response is handled against the page it was
        // requested for, even if page changes in the meantime.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParamAllowArray("conditions[afterwork_tag_type]", String.valueOf(afterWorkCategory.id));
        builder.addParamAllowArray("page", String.valueOf(pageNumber));
        // The host's current conditions are added on every request, so a changed filter takes
        // effect on the next load.
        host.getCondition().applyParams(SearchCriteria.wrapBuilder(builder));
        builder.addParamAllowArray("page_size", Integer.toString(10));
        ApiServiceLocator.getService().getAfterworkList(builder).subscribe(new Observer<AfterworkListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Only a first-page load shows the full-screen loader; load-more keeps the
                // existing rows visible.
                if (pageNumber == 1) {
                    showLoading();
                }
            }

            @Override
            public void onNext(AfterworkListResponse value) {
                handleResponse(value);
            }

            public void handleResponse(AfterworkListResponse response) {
                if (response.isSuccess() && response.afterwork_results != null) {
                    if (pageNumber == 1) {
                        adapter.clear();
                        hideLoading();
                        // 第一页在第4项或末尾插入banner占位
                        AfterWorkSearchAdapter.BannerFakeModel bannerFakeModel = new AfterWorkSearchAdapter.BannerFakeModel();
                        // With 5 or more results the banner goes in at index 3, so 10 results
                        // become 11 entries. With 1 to 4 results it is appended. With 0 results
                        // nothing is added, so the page can still reach the empty state.
                        if (response.afterwork_results.size() > 4) {
                            response.afterwork_results.add(3, bannerFakeModel);
                        } else if (response.afterwork_results.size() > 0) {
                            response.afterwork_results.add(bannerFakeModel);
                        }
                    }
                    // page advances only on success, so a failed load-more is retried with the
                    // same page number.
                    page = pageNumber + 1;
                    adapter.addItems(response.afterwork_results);

                    // The item count includes the banner placeholder, so it is left out before
                    // comparing with the total.
                    if (adapter.getItemCount() - (adapter.getItemCount() > 0 ? 1 : 0) >= response.total_count) {
                        SearchListFragment.this.lastPage = true;
                    }

                    // Checked after the add, so an empty first page shows v_empty, while a
                    // non-empty list hides both v_empty and the no-network layout.
                    if (adapter.getItemCount() == 0) {
                        showEmptyState();
                    } else {
                        hideEmptyState();
                    }

                    // Reported on every successful page, including load-more pages.
                    host.onTotalCountChanged(response.total_count);
                } else {
                    // A failed or result-less response on a later page keeps its rows but still
                    // switches to the no-network layout.
                    if (pageNumber == 1) {
                        hideLoading();
                    }
                    showNoNetwork();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors reset the pull header and, on the first page, hide the loader; the empty
                // views are left as they were.
                ptrRecyclerView.resetState();
                if (pageNumber == 1) {
                    hideLoading();
                }
                Logger.debug(getLogTag(), "getAfterWorkList:" + e);
            }

            @Override
            public void onComplete() {
                // Resets the pull header after a completed request, just as onError does, so both
                // outcomes leave the header reset.
                ptrRecyclerView.resetState();
            }
        });
    }

    private void showNoNetwork() {
        emptyView.setVisibility(View.GONE);
        layoutNoNetwork.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore() {
        // Ignored once lastPage is set; otherwise it requests the page stored by the last
        // successful response.
        if (!isLastPage()) loadPage(page);
    }
}
