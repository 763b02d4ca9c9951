/*
 * Shows a grid of users who liked a message, identified by the "message_id" extra, under a title
 * built from the cached message's up_votes_count. onCreate registers with EventBus, reads the
 * data, builds the views, then asks the cached message to refresh its likes, and scrolling to the
 * end asks it to load more. The grid is filled only from MessageDataUpdated events for this
 * message with bit 0x10 set, each of which replaces the adapter's data.
 */
package com.eldavik.im.function.today.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.function.today.adapter.LikeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有喜欢该篇日志的用户列表
 */
public class MessageLikeListActivity extends BaseActivity {
    View backButton;
    GridView gridView;
    LikeAdapter likeAdapter;
    TextView titleView;
    String title;
    String messageId;
    DailyContentManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_like_list_activity);
        // Registered before loadLikes so an update posted as soon as the refresh finishes still
        // arrives.
        EventBus.getDefault().register(this);
        initData();
        onLoadData();
        loadLikes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        messageId = getIntent().getStringExtra("message_id");
        if (StringUtils.isEmpty(messageId)) {
            TaggedLogger.getInstance().debug("Marlow", "messageId is empty");
            finish();
        }
        dataManager = (DailyContentManager) getStartupComponent().getManager(2);
        // The count comes from the cached message detail, so the title shows whatever was cached
        // when the screen opened.
        title = getString(R.string.today_all_like_user_title, dataManager.getMessage(messageId).getDetail().up_votes_count);
        likeAdapter = new LikeAdapter(this);
    }

    @Override
    protected void onLoadData() {

        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(title);

        gridView = (GridView) findViewById(R.id.list);
        gridView.setAdapter(likeAdapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean needsLoadMore = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each idle after reaching the last row calls loadMore once, then waits until the
                // end is reached again.
                if (scrollState == SCROLL_STATE_IDLE && needsLoadMore) {
                    needsLoadMore = false;
                    dataManager.getMessage(messageId).loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // e.g. first 8 plus 4 visible equals 12 items marks the end; an empty grid never
                // does.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    needsLoadMore = true;
                }
            }
        });
    }

    private void loadLikes() {
        dataManager.getMessage(messageId).refreshLikes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayEventReceived(TodayEvent event) {
        TodayEvent.TodayEventType type = (TodayEvent.TodayEventType) event.getEnumKey();
        switch (type) {
            case MessageDataUpdated: {
                // Identity check against Boolean.TRUE; the id default "" keeps events without a
                // message id from matching.
                if (event.get("boolean_event_status") == Boolean.TRUE) {
                    String id = (String) event.getOrDefault("string_event_message_id", "");
                    if (messageId.equals(id)) {
                        int updatedType = (int) event.getOrDefault("bitset_updated_data_type", 0);
                        // Only bit 0x10 reloads likes; e.g. 0x18 & 0x10 is nonzero and reloads, 8
                        // & 0x10 is 0 and is ignored.
                        if ((updatedType & 0x10) != 0) {
                            likeAdapter.setLikes(dataManager.getMessage(messageId).getLikes());
                            likeAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }
    }
}
