/*
 * Shows the user's event history as a paged list fetched from the API service, and loads the next
 * page when the list is scrolled to its last row and comes to rest. onCreate calls onLoadData,
 * which wires the views and requests page 1. Each successful response either replaces the list
 * (page 1) or merges into it (later pages), then records the server's total count and the next
 * page to ask for. The scroll listener and the response handler share totalCount and nextPage, and
 * paging stops once the adapter holds totalCount items. An empty result shows a text view in place
 * of the list.
 */
package com.eldavik.im.function.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.EventHistoryResponseModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.me.adapter.EventHistoryAdapter;

import java.util.List;

public class EventHistoryActivity extends BaseActivity implements View.OnClickListener {
    ListView listView;
    EventHistoryAdapter adapter;
    List<EventHistoryResponseModel.Item> items;
    TextView emptyView;
    /**
     * Total item count reported by the server; it stays 0 until the first successful response, so
     * scrolling requests nothing more before page 1 arrives.
     */
    int totalCount = 0;
    /**
     * Page to request on the next scroll to the bottom; each successful response sets it to the
     * loaded page + 1.
     */
    int nextPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_history);
        onLoadData();
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        listView = (ListView) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.txt_empty);
        adapter = new EventHistoryAdapter(this);
        listView.setAdapter(adapter);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        textView.setText("我的活动记录");
        findViewById(R.id.toolbar_back).setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The two flags are combined so a load fires only when scrolling stops while the last
            // row is visible; a fling that passes the bottom without resting there triggers
            // nothing.
            boolean isIdle = true;
            boolean isAtBottom = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isIdle = scrollState == SCROLL_STATE_IDLE;
                if (isIdle && isAtBottom) {
                    // With totalCount 0 or every reported item already in the adapter, no request
                    // is made.
                    if (adapter.getCount() < totalCount) {
                        setBaseLayout(nextPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen, e.g. rows 10–14 visible (10 + 5) out of 15
                // total.
                isAtBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        setBaseLayout(nextPage);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the held list, redraws, and swaps between the list and the empty view by adapter
     * count; the reset of nextPage to 1 is overwritten by handleResponse right after.
     */
    private void refreshItems(List<EventHistoryResponseModel.Item> items) {
        this.items = items;
        nextPage = 1;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Merges a later page into the held list, skipping any item whose id already appears, then
     * reuses refreshItems to redraw; it needs this.items to have been set by a page-1 response
     * first.
     */
    private void appendItems(List<EventHistoryResponseModel.Item> items) {
        for (EventHistoryResponseModel.Item item : items) {
            boolean exist = false;
            for (EventHistoryResponseModel.Item existingItem : this.items) {
                if (item.id == existingItem.id) {
                    exist = true;
                }
            }
            if (!exist) {
                this.items.add(item);
            }
        }
        refreshItems(this.items);
    }


    /**
     * Requests one page; the observer goes through addDisposable, and a failure only shows the
     * network error toast, leaving totalCount and nextPage unchanged.
     */
    private void setBaseLayout(final int page) {
        ApiServiceLocator.getService().fetchEventHistory(page).subscribe(addDisposable(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(EventHistoryActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object o) {
                handleResponse((EventHistoryResponseModel) o);
            }

            public void handleResponse(EventHistoryResponseModel response) {
                if (response.isSuccess()) {
                    // Page 1 replaces the list; any other page is merged into it.
                    if (page == 1) {
                        refreshItems(response.activities);
                    } else {
                        appendItems(response.activities);
                    }
                    // Assigned after refreshItems runs, so nextPage ends as page + 1, e.g. 3 after
                    // page 2 loads.
                    totalCount = response.total_count;
                    nextPage = page + 1;
                } else {
                    Toast.makeText(EventHistoryActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }));


    }


}
