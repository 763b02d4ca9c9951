/*
 * Shows a paged list of one group's notifications inside a panel and loads more as the user
 * scrolls to the end. The constructor inflates the layout, binds views, wires the adapter and
 * scroll listener, then resets state; refresh loads page 1 only while no notices are held. Each
 * loadPage response replaces the list for page 1 or merges later pages into the held list. It then
 * stores the server's total count and the next page number, which the scroll listener checks
 * before fetching more. A successful page 1 also posts a NotificationReadEvent on the event bus.
 */
package com.eldavik.im.function.cp;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CPNotificationResponseModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.cp.adapter.NotificationAdapter;
import com.eldavik.im.function.cp.activity.CpTaskBoardActivity;

import java.util.ArrayList;
import java.util.List;

public class CPNotificationViewHolder implements CpTaskPanel {
    BaseActivity activity;
    View rootView;

    String groupId;
    /**
     * Server's total notice count from the last successful response. It is 0 after a reset, which
     * keeps the scroll listener from loading more before the first page arrives.
     */
    int totalCount;
    /**
     * Page the scroll listener requests next; set to page + 1 after each successful load.
     */
    int nextPage;

    /**
     * List held by this panel and shown by the adapter; appendNotices adds to it in place.
     */
    List<CPNotificationResponseModel.CPNotificationModel> notices;
    NotificationAdapter adapter;

    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.empty_view)
    View emptyView;

    public CPNotificationViewHolder(BaseActivity activity, String groupId) {
        this.activity = activity;
        // Inflated with no parent; callers place it through getPanelView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_cp_notification, null);
        ButterKnife.bind(this, rootView);
        setupList();
        // No request is sent here; the first page loads on refresh.
        resetWithGroup(groupId);
    }

    @Override
    public View getPanelView() {
        return rootView;
    }

    private void setupList() {
        adapter = new NotificationAdapter(activity, new ArrayList<CPNotificationResponseModel.CPNotificationModel>());
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isAtBottom = false;
            boolean isIdle = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fetch fires when scrolling comes to rest at the bottom while the adapter holds
                // fewer rows than totalCount. For example, 20 shown of 35 loads nextPage.
                isIdle = (scrollState == SCROLL_STATE_IDLE);
                if (isIdle && isAtBottom && adapter.getCount() < totalCount) {
                    loadPage(nextPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list is at the bottom when the last visible row is the last row: a first row
                // of 5 plus 10 visible equals a total of 15. An empty list also counts, since 0 +
                // 0 == 0.
                isAtBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });
        // The list shows emptyView by itself while the adapter reports no rows.
        listView.setEmptyView(emptyView);
    }

    private void showNotices(List<CPNotificationResponseModel.CPNotificationModel> notifications) {
        this.notices = notifications;
        // Reset here, but loadPage's handler sets nextPage to page + 1 after calling this, so the
        // stored value comes from there.
        nextPage = 1;
        adapter.setNotifications(notifications);
        adapter.notifyDataSetChanged();
    }

    private void appendNotices(List<CPNotificationResponseModel.CPNotificationModel> notifications) {
        // Merges by id in held order, skipping any incoming notice whose id matches one already
        // held, so an overlap between pages shows once. The cost grows with held count times
        // incoming count.
        for (CPNotificationResponseModel.CPNotificationModel item : notifications) {
            boolean existed = false;
            for (CPNotificationResponseModel.CPNotificationModel notice : notices) {
                if (item.id == notice.id) {
                    existed = true;
                    break;
                }
            }

            if (!existed) {
                notices.add(item);
            }
        }

        // Hands the same grown list back so the adapter redraws with it.
        showNotices(notices);
    }

    private void resetWithGroup(String groupId) {
        totalCount = 0;
        this.groupId = groupId;
        notices = new ArrayList<>();
    }

    @Override
    public void refresh() {
        // Only an empty panel triggers a load; a panel that already holds notices keeps them.
        if (notices.size() == 0) {
            loadPage(1);
        }
    }

    private void loadPage(final int page) {
        ApiServiceLocator.getService()
                .getCpNotifications(groupId, page)
                .subscribe(this.activity.bindObserver(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResponse((CPNotificationResponseModel) o);
                    }

                    public void onResponse(CPNotificationResponseModel model) {
                        if (model.isSuccess()) {
                            // Page 1 replaces the list; any other page merges into it.
                            if (page == 1) {
                                showNotices(model.notice_list);
                            } else {
                                appendNotices(model.notice_list);
                            }

                            // Stored after the list update; the scroll listener compares the
                            // adapter count against this.
                            totalCount = model.total_count;
                            nextPage = page + 1;

                            if (page == 1) {
                                // Only the first page posts the read event.
                                EventBusUtils.post(new CpTaskBoardActivity.NotificationReadEvent());
                            }
                        } else {
                            // On a server-side failure the message is shown and totalCount and
                            // nextPage stay as they were, so the same page is requested again on
                            // the next bottom scroll.
                            Toast.makeText(activity,
                                    model.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors show a generic network message and leave state unchanged.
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
