/*
 * Shows a group's tasks as a three-column grid in a panel, fetching them page by page and loading
 * the next page when the grid is scrolled to its end. The constructor inflates and binds views.
 * initTasks then either fills 20 mock tasks when groupId is null or requests page 1, and setupList
 * builds the adapter, span lookup and scroll listener. Each successful response copies the
 * response role onto every task, replaces or merges the held list, stores totalCount and nextPage,
 * and shows firstTaskTip when the first task's status is "to_be_open". refresh does nothing, so
 * loading happens only from the constructor and from scrolling.
 */
package com.eldavik.im.function.cp;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CPTaskResponseModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.cp.adapter.CPTaskBoardAdapter;
import com.eldavik.im.publics.widget.recycler.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CPTaskBoardViewHolder implements CpTaskPanel {
    BaseActivity activity;
    View rootView;
    /**
     * Passed through unchanged to the adapter.
     */
    int adapterType;

    GridLayoutManager layoutManager;
    CPTaskBoardAdapter adapter;
    String groupId;
    /**
     * Whether the adapter carries one extra footer row; canLoadMore subtracts it from the row
     * count.
     */
    boolean hasFooter;

    /**
     * Held list handed to the adapter; appendTasks adds to it in place.
     */
    List<CPTaskResponseModel.CPTaskModel> tasks;
    int totalCount;
    int nextPage;

    @BindView(R.id.recycler_view)
    RecyclerView taskList;
    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.first_task_tip)
    TextView firstTaskTip;

    public CPTaskBoardViewHolder(BaseActivity activity, String groupId, int adapterType,
            boolean hasFooter) {
        this.activity = activity;
        this.adapterType = adapterType;
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_cp_task_board, null);
        ButterKnife.bind(this, rootView);
        initTasks(groupId, hasFooter);
        setupList();
    }

    @Override
    public View getPanelView() {
        return rootView;
    }

    @Override
    public void refresh() {
    }

    private void initTasks(String groupId, boolean hasFooter) {
        // nextPage starts at 1 and becomes page + 1 after each successful load.
        nextPage = 1;
        this.groupId = groupId;
        this.hasFooter = hasFooter;
        tasks = new ArrayList<>();
        // With no group, 20 mock tasks fill the list and groupId becomes "mock_group" before
        // setupList hands it to the adapter; no request is sent.
        if (this.groupId == null) {
            for (int i = 0; i < 20; i++) {
                tasks.add(CPTaskResponseModel.CPTaskModel.mock());
            }
            this.groupId = "mock_group";
        } else {
            // The response handler writes to the adapter, which setupList creates right after this
            // call.
            loadPage(1);
        }
    }

    private void setupList() {
        adapter = new CPTaskBoardAdapter(this.activity, this.groupId,
                this.adapterType);
        // Holds whatever initTasks produced: the mock tasks, or an empty list until page 1
        // arrives.
        adapter.setTasks(hasFooter, tasks);
        layoutManager = new GridLayoutManager(this.activity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 spans all 3 columns; every other type takes one column, so three
                // such items fill a row.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 3;
                    default:
                        return 1;
                }
            }
        });

        taskList.setAdapter(adapter);
        // Five units of spacing on each side of every item.
        taskList.addItemDecoration(new SpacingItemDecoration(5, 5, 5, 5));
        taskList.setLayoutManager(layoutManager);

        taskList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isIdle = false;
            boolean isAtBottom = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isIdle = (newState == RecyclerView.SCROLL_STATE_IDLE);

                // Loads nextPage only when scrolling has stopped, the last item was visible and
                // the server still has more rows.
                if (isIdle && isAtBottom && canLoadMore()) {
                    loadPage(nextPage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At bottom when the last visible adapter position is the final one, which is the
                // footer when hasFooter is set.
                isAtBottom = ((GridLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition() == adapter.getItemCount() - 1;
            }
        });
    }

    private boolean canLoadMore() {
        // Counts task rows by dropping the footer. For example, 10 tasks plus a footer give 11
        // items, and 11 - 1 = 10; with totalCount 25, more can load.
        return adapter.getItemCount() - (hasFooter ? 1 : 0) < totalCount;
    }

    /**
     * Replaces the held list; emptyView is shown only when the adapter reports zero items.
     */
    public void showTasks(List<CPTaskResponseModel.CPTaskModel> tasks) {
        this.tasks = tasks;
        adapter.setTasks(hasFooter, tasks);
        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void appendTasks(List<CPTaskResponseModel.CPTaskModel> tasks) {
        // Merges by id in held order, skipping incoming tasks whose id already appears, so an
        // overlap between pages shows once.
        for (CPTaskResponseModel.CPTaskModel item : tasks) {
            boolean existed = false;
            for (CPTaskResponseModel.CPTaskModel task : this.tasks) {
                if (item.id == task.id) {
                    existed = true;
                    break;
                }
            }

            if (!existed) {
                this.tasks.add(item);
            }
        }

        showTasks(this.tasks);
    }

    public void loadPage(final int page) {
        ApiServiceLocator.getService()
                .getCpTasks(groupId, page)
                .subscribe(this.activity.bindObserver(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResponse((CPTaskResponseModel) o);
                    }

                    public void onResponse(CPTaskResponseModel model) {
                        if (model.isSuccess()) {
                            // Each task gets the response's role before display; a null list skips
                            // this step but is still passed on below.
                            if (model.mission_list != null) {
                                for (CPTaskResponseModel.CPTaskModel task : model.mission_list) {
                                    task.role = model.role;
                                }
                            }

                            if (page == 1) {
                                showTasks(model.mission_list);
                            } else {
                                appendTasks(model.mission_list);
                            }

                            // totalCount and nextPage are stored only on success, so a failed page
                            // is requested again on the next bottom scroll.
                            totalCount = model.total_count;
                            nextPage = page + 1;

                            // Checked against the held list after the update, so on later pages
                            // the tip still depends on the first task of page 1.
                            if (tasks != null && tasks.size() > 0 && "to_be_open"
                                    .equals(tasks.get(0).mission_status)) {
                                firstTaskTip.setVisibility(View.VISIBLE);
                            } else {
                                firstTaskTip.setVisibility(View.GONE);
                            }
                        } else {
                            // A server-side failure shows its message and leaves state as it was.
                            Toast.makeText(activity,
                                    model.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors show a generic network message.
                        Toast.makeText(activity,
                                R.string.network_error,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }

                }));
    }
}
