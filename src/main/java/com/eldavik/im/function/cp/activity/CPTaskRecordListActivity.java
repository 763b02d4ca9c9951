/*
 * Shows a paged list of records for one task in one group, both identified by intent extras.
 * onCreate binds the views, onInitViews reads the extras and builds the adapter, and onLoadData
 * checks them, sets up the RecyclerView and requests page 1 through setBaseLayout. A scroll
 * listener notes when the last item is visible and, when scrolling stops there, requests nextPage.
 * The fields loading, nextPage and totalCount are shared between that listener and the response
 * observer, so a scroll waits while a request is in flight and paging stops once the adapter holds
 * totalCount items.
 */
package com.eldavik.im.function.cp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CPMissionRecordListResponseModel;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.function.cp.adapter.CPTaskRecordListAdapter;

/**
 * CP任务记录列表
 */

public class CPTaskRecordListActivity extends RestrictedActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Must be non-zero; onLoadData finishes the activity when the extra is absent and this stays
     * 0.
     */
    private int taskId;
    /**
     * Must be non-empty, or onLoadData finishes the activity.
     */
    private String groupId;

    LinearLayoutManager layoutManager;

    CPTaskRecordListAdapter adapter;

    /**
     * Page requested on the next scroll to the bottom; it advances only after a successful
     * response that still leaves items unloaded.
     */
    private int nextPage;
    /**
     * Starts at 1 so that, before the first response, an empty adapter (0 < 1) still counts as
     * having more to load.
     */
    private int totalCount;
    private String taskTitle;
    /**
     * True while a page request is in flight.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_record_list);
        ButterKnife.bind(this);
        onInitViews();
        onLoadData();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        groupId = getIntent().getStringExtra("group_id");
        taskId = getIntent().getIntExtra("task_id", 0);
        taskTitle = getIntent().getStringExtra("task_title");
        adapter = new CPTaskRecordListAdapter(this);
        nextPage = 1;
        totalCount = 1;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // Checked before any view setup, so an invalid intent closes the screen without sending a
        // request.
        if (TextUtils.isEmpty(groupId) || taskId == 0) {
            finish();
            return;
        }

        getSupportActionBar().setTitle(taskTitle);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated only in onScrollStateChanged.
            boolean idle;
            // Set in onScrolled and read when scrolling stops, so the bottom check uses the last
            // position seen while moving.
            boolean atBottom;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                idle = newState == RecyclerView.SCROLL_STATE_IDLE;

                // All conditions must hold and no request may be in flight; with 20 of 45 items
                // shown, an idle stop on the last item requests nextPage.
                if (idle & atBottom & !loading & adapter.getItemCount() < totalCount) {
                    //到达底部
                    setBaseLayout(nextPage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 items this is true only when position 19 is visible.
                atBottom = layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;
            }
        });

        // First request; nextPage is 1 here, so the adapter's records are replaced, not appended.
        setBaseLayout(nextPage);
    }

    /**
     *
     * 加载指定页的任务记录
     */
    private void setBaseLayout(final int page) {
        // Set before subscribing, so a scroll stop during the request cannot start a second one.
        loading = true;
        ApiServiceLocator.getService().getMissionRecordList(groupId, taskId, page)
                .subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<CPMissionRecordListResponseModel>() {
                    @Override
                    public void onNext(CPMissionRecordListResponseModel model) {
                        if(model.isSuccess()){
                            // Page 1 replaces the list; any later page is appended after the
                            // existing records.
                            if(page==1){
                                adapter.setRecords(model.records);
                            }else{
                                adapter.appendRecords(model.records);
                            }
                            totalCount = model.total_count;
                            // With total_count 45 and 45 items held after page 3, nextPage stays
                            // 3, and the scroll check 45 < 45 then blocks further requests.
                            if(adapter.getItemCount() < model.total_count){
                                nextPage = page+1;
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(CPTaskRecordListActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets a later scroll retry the same nextPage, which was
                        // not advanced.
                        loading = false;
                        Toast.makeText(CPTaskRecordListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // A failed response (isSuccess false) also ends here, so the flag is
                        // cleared on that path too.
                        loading = false;
                    }
                }));
    }

}
