/*
 * Lists the scenes of one daily test, which arrives as a serialized intent extra and is handed to
 * DailyTestSceneAdapter. The activity registers on the default EventBus after its views exist and
 * unregisters in onDestroy. While registered, a FinishTest DailyRefreshEvent marks the matching
 * scene finished and redraws the list.
 */
package com.eldavik.im.function.examination.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.network.examination.model.DailyTestSimpleModel;
import com.eldavik.im.function.examination.adapter.DailyTestSceneAdapter;
import com.eldavik.im.function.examination.event.DailyRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayDailyTestSceneListActivity extends BaseActivity implements View.OnClickListener {
    private ListView sceneList;
    private DailyTestSceneAdapter adapter;
    private DailyTestSimpleModel dailyTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_daily_test_scene_list);
        readIntentData();
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void readIntentData() {
        // The cast assumes the extra holds a DailyTestSimpleModel; the adapter is given whatever
        // value is found here.
        dailyTest = (DailyTestSimpleModel) getIntent().getSerializableExtra("daily_test_list_content");
    }

    private void initViews() {
        ((TextView)findViewById(R.id.toolbar_title)).setText(R.string.daily_test_complete);
        sceneList = (ListView) findViewById(R.id.scene_list);
        adapter = new DailyTestSceneAdapter(this);
        adapter.setData(dailyTest);
        sceneList.setAdapter(adapter);
        // Row taps are handled by SceneItemClickListener, which receives this activity.
        sceneList.setOnItemClickListener(new SceneItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the adapter's data and
     * notifyDataSetChanged may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDailyTestEvent(DailyRefreshEvent event) {
        switch (event.getType()) {
            case FinishTest:
                // Long.valueOf throws NumberFormatException on a null or non-numeric "test_id".
                // The loop checks every row, including the last.
                String testId = event.getExtra("test_id");
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getScene(i).id == Long.valueOf(testId)) {
                        // The flag is changed on the scene object the adapter returns, so the
                        // redraw below can pick it up.
                        adapter.getScene(i).finished = true;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
