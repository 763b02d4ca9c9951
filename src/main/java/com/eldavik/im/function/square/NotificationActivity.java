/*
 * Shows the user's notifications in a paged list, fetching 20 per request from NotificationManager
 * as the user scrolls near the end. onCreate builds the views and image options, hides both list
 * and empty view behind a loading indicator, and starts the first fetch. showNotifications then
 * merges each response into separate unread and read lists and refreshes the adapter. The loading
 * flag, together with page and totalPages, gates further fetches from onScroll. The toolbar clear
 * button opens a confirmation dialog, and the cancel button and back key both finish the activity.
 */
package com.eldavik.im.function.square;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.log.Logger;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.DisplayUtil;
import com.eldavik.im.publics.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * page is the last page number the server returned, 0 before any response, so the next request
     * asks for page + 1. totalPages comes from the same response and stops scroll-driven fetches
     * once page reaches it.
     */
    int totalPages;
    int page;
    List<NotificationsResponseModel.Notification> unreadNotifications = new ArrayList<>(50);
    List<NotificationsResponseModel.Notification> readNotifications = new ArrayList<>(50);
    /**
     * Set true when a request is sent and not reset within this class; while true,
     * loadNotifications sends nothing.
     */
    boolean loading = false;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    View.OnClickListener clickListener = new NotificationClickListener(this);
    private View cancelButton;
    private View clearButton;
    private ListView listView;
    private View emptyView;
    BaseAdapter adapter = new NotificationAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        imageLoader = ImageLoader.getInstance();
        // Shared by every row: one placeholder avatar for loading, failure and empty URIs, corners
        // rounded by 5 dp converted to pixels, with memory and disk caching.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.pic_default_homeavatar)
                .showImageOnLoading(R.drawable.pic_default_homeavatar)
                .showImageForEmptyUri(R.drawable.pic_default_homeavatar)
                .displayer(new RoundedBitmapDisplayer(DisplayUtil.dp2px(this, 5.0F)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        cancelButton = findViewById(R.id.toolbar_cancel);
        clearButton = findViewById(R.id.toolbar_clear);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // INVISIBLE keeps its space in the toolbar; showNotifications shows it only once at least
        // one notification is held.
        clearButton.setVisibility(View.INVISIBLE);

        emptyView = findViewById(R.id.empty_ly);
        ((TextView)emptyView.findViewById(R.id.empty_text)).setText("暂无通知");
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(this);

        // Both the list and its empty view start hidden, so neither rows nor the empty message
        // appear before the first response.
        showLoading(true);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        loadNotifications();
    }

    private void loadNotifications() {
        if (!loading) {
            loading = true;
            // The first call asks for page 1 because page starts at 0; after a response for page
            // 3, the next call asks for page 4.
            NotificationManager.getInstance().getNotifications(20, page + 1, new NotificationsCallback(this));
        }
    }

    private void showNotifications(NotificationsResponseModel model) {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        page = model.page;
        totalPages = model.total_pages;
        // A page-1 response replaces both lists rather than appending, so a repeated first-page
        // fetch does not duplicate rows.
        if (model.page == 1) {
            unreadNotifications.clear();
            readNotifications.clear();
        }

        // Each page is split by is_read and appended to the matching list, keeping server order
        // within each list; a null items list adds nothing.
        List<NotificationsResponseModel.Notification> unreadList = new ArrayList<>(20);
        List<NotificationsResponseModel.Notification> readList = new ArrayList<>(20);
        if (model.items != null) {
            for (int i = 0; i < model.items.size(); ++i) {
                NotificationsResponseModel.Notification notification = model.items.get(i);
                if (notification.is_read) {
                    readList.add(notification);
                } else {
                    unreadList.add(notification);
                }
            }
        }
        unreadNotifications.addAll(unreadList);
        readNotifications.addAll(readList);
        // With an empty view set on the ListView, this data change lets it decide which of the two
        // views just made visible stays shown.
        adapter.notifyDataSetChanged();

        if (unreadNotifications.size() > 0 || readNotifications.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.getInstance().debug("NotificationActivity", "onScroll.firstVisibleItem" + firstVisibleItem + ",visibleItemCount="
                + visibleItemCount + ",totalItemCount=" + totalItemCount);
        // Fires once the visible rows reach one before the final row or beyond, and only while more pages
        // remain; loadNotifications itself drops calls made while a request is in flight. For
        // example 15 visible from 4 with 20 rows triggers.
        if (((firstVisibleItem + visibleItemCount) >= totalItemCount - 1) && page < totalPages) {
            loadNotifications();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_cancel) {
            close();

        } else if (id == R.id.toolbar_clear) {
            // Clearing itself is handled by ClearConfirmListener; this method only builds and
            // shows the yes/no dialog.
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage("是否清空所有通知？");
            confirmDialog.setPositiveText("是");
            confirmDialog.setOnConfirm(new ClearConfirmListener(this));
            confirmDialog.setNegativeText("否");
            confirmDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key and the cancel button both go through close, so they end the activity the
        // same way.
        close();
    }

    private void close() {
        finish();
    }

    /**
     * Row view holders; the notification field records which item a reused row currently shows.
     */
    class AvatarTextHolder {
        public ImageView avatarView;
        public TextView textView;
    }

    class NotificationItemHolder {
        public TextView titleView;
        public TextView nameView;
        public ImageView avatarView;
        public TextView contentView;
        public View leftView;
        public View rightView;
        public TextView commentView;
        public TextView timeView;
        public NotificationsResponseModel.Notification notification;
    }
}
