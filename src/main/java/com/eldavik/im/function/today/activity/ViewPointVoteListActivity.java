/*
 * Shows the voters of one view point in a list. onCreate registers with the default EventBus,
 * reads the view point id from the intent, builds a title from the total vote count, wires the
 * list and adapter, then asks the manager's view point to load voters. The voters arrive later as
 * a TodayEvent on the main thread. The handler refreshes the adapter only for this view point's id
 * and only when the 4 bit is set in the updated-data bitset. onDestroy unregisters the subscriber.
 */
package com.eldavik.im.function.today.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.log.Logger;
import com.eldavik.im.core.manager.ViewPointManager;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.today.adapter.ViewPointVoterAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewPointVoteListActivity extends BaseActivity{

    View backButton;
    TextView titleView;

    String title;
    ListView listView;

    ViewPointVoterAdapter adapter;
    String viewPointId;
    ViewPointManager viewPointManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_point_vote_list_activity);
        // Registration comes before loadVotes, so an update event posted in answer to the load
        // request already has this subscriber.
        EventBus.getDefault().register(this);
        // initData must run before initViews, because initViews reads the title and adapter that
        // initData sets.
        initData();
        initViews();
        loadVotes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        viewPointId = getIntent().getStringExtra("view_point_id");
        if(StringUtils.isEmpty(viewPointId)){
            Logger.getInstance().error("VoteList","viewPointId is empty");
            finish();
        }
        viewPointManager = (ViewPointManager) getManagerProvider().getManager(2);
        // The title count is down votes plus up votes. For example, 3 down and 12 up give 15,
        // which is formatted into today_all_vote_user_title.
        int voteCount = viewPointManager.getViewPoint(viewPointId).getDetail().down_votes_count + viewPointManager.getViewPoint(viewPointId).getDetail().up_votes_count;
        title = getString(R.string.today_all_vote_user_title,voteCount);
        adapter = new ViewPointVoterAdapter(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(title);
        listView = (ListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        // Pauses Fresco image loading while the list is flung or dragged, and resumes it in any
        // other state such as idle, so images load for rows that settle on screen. Each call is
        // limited to API level 16 and above.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        if (Build.VERSION.SDK_INT >= 16) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        if (Build.VERSION.SDK_INT >= 16) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                    default:
                        if (Build.VERSION.SDK_INT >= 16) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadVotes() {
        // Only starts the load. The voters reach the adapter later through onTodayEventReceived.
        viewPointManager.getViewPoint(viewPointId).loadVoters();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayEventReceived(TodayEvent event) {
        TodayEvent.TodayEventType eventType = (TodayEvent.TodayEventType) event.getType();
        switch (eventType) {
            case ViewPointDataUpdated:
                // This is a reference comparison, so only the boxed Boolean.TRUE instance passes.
                // A false or missing status skips the refresh.
                if (event.get("boolean_event_status") == Boolean.TRUE) {
                    // The local variable shadows the field. The "" default never equals a
                    // non-empty field id, so events without an id are ignored.
                    String viewPointId = (String) event.getOrDefault("string_event_view_id", "");
                    if (this.viewPointId.equals(viewPointId)) {
                        // For example, dataType 6 (binary 110) has the 4 bit and refreshes, while
                        // dataType 3 (binary 011) does not.
                        int dataType = (int) event.getOrDefault("bitset_updated_data_type", Integer.valueOf(0));
                        // only refresh when bit 4 of the updated data type is set
                        if ((dataType & 4) != 0) {
                            // VIP voters are handed over first, then regular voters, and
                            // notifyDataSetChanged redraws the list after both.
                            adapter.setVoters(viewPointManager.getViewPoint(viewPointId).getVipVoters());
                            adapter.setVoters(viewPointManager.getViewPoint(viewPointId).getVoters());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }
}
