/*
 * Shows every daily questionnaire with its scenes in a recycler view with load-more paging, and
 * keeps scene state in step with refresh events. onCreate wires the views, registers with the
 * default EventBus and loads page pageNumber through UserManager; onDestroy unregisters. A refresh
 * event names a scene id and the list position of its questionnaire. onReceiveDataRefresh then
 * sets that scene's finished or hidden flag and redraws only that row.
 */
package com.eldavik.im.function.examination.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.examination.model.DailyQuestionnarie;
import com.eldavik.im.core.network.examination.model.DailyScenceModel;
import com.eldavik.im.function.examination.adapter.DailyTestListAdapter;
import com.eldavik.im.function.examination.event.DailyRefreshEvent;
import com.eldavik.im.function.main.widget.MainMatchListRecyView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyTestListActivity extends Activity{
    Context context;
    /**
     * Package-private paging state; pageNumber starts at 1 and is what loadTests sends.
     */
    int pageNumber = 1;
    int itemCount = 0;
    boolean isLoading = false;

    List<DailyQuestionnarie> tests;
    DailyTestListAdapter listAdapter;

    MainMatchListRecyView listView;
    private ImageView backView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_dailytest_ly);

        listView = (MainMatchListRecyView)findViewById(R.id.daily_all_test_list);

        backView = (ImageView)findViewById(R.id.toolbar_back);
        titleView = (TextView)findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.daily_all_test));
        backView.setOnClickListener(new ListBackClickListener(this));
        listView.setOnLoadMoreListener(new ListLoadMoreListener(DailyTestListActivity.this));

        // Paired with unregister in onDestroy; without this registration the subscriber method is
        // never called.
        EventBus.getDefault().register(this);
        tests = new ArrayList<>();

        context = this;
        loadTests();
    }

    /**
     * Delivered on the main thread, so the list and adapter are changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDataRefresh(DailyRefreshEvent event) {
        if (event != null) {
            String id = event.getParam("test_id");
            String pos = event.getParam("test_pos");
            // Nothing happens until the adapter exists. Both params arrive as strings: test_pos
            // indexes tests, and test_id is parsed and compared to each scene id. For example, pos
            // "2" with id "15" updates the scene with id 15 inside tests.get(2).
            if (id != null && listAdapter != null) {
                Iterator<DailyScenceModel> it = tests.get(Integer.valueOf(pos)).scenes.iterator();
                while (it.hasNext()) {
                    DailyScenceModel scene = it.next();

                    // Only the first scene with a matching id is changed, and the method returns
                    // after it.
                    if (scene.id == Integer.valueOf(id)) {

                        // Any other event type leaves the scene as it is but still redraws the
                        // row.
                        if (event.getType() == DailyRefreshEvent.RefreshType.FinishTest) {
                            scene.finished = true;
                        } else if (event.getType() == DailyRefreshEvent.RefreshType.unHideTest) {
                            scene.hidden = false;
                        } else if (event.getType() == DailyRefreshEvent.RefreshType.HideTest) {
                            scene.hidden = true;
                        }

                        listAdapter.notifyItemChanged(Integer.valueOf(pos));
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests the page at pageNumber; code that pages must set pageNumber first.
     */
    final void loadTests() {
        UserManager.getInstance().loadDailyQuestionnaires(pageNumber, new ListDataCallback(this));
    }

}
