/*
 * Shows a list of daily test scenes with a footer view and a notification button that carries a
 * red dot, inside the hosting MainActivity. The data comes from the controller returned by
 * MainActivity.d(). onStart and refreshData call its a(), and its c() result is handed to the list
 * adapter. The bus events FinishTest and FetchNewTest update the adapter afterwards. Bus
 * registration lasts from onCreateView to onDestroyView, so events only arrive while the list
 * views exist. Time on screen is measured from onStart to onStop and reported.
 */
package com.eldavik.im.function.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.examination.model.DailyTestSimpleModel;
import com.eldavik.im.function.examination.d_2;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.square.NotificationActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class TodayReadingFragment extends com.eldavik.im.core.component.f implements View.OnClickListener
{
    /**
     * Assigned only in the FetchNewTest branch, so it stays null until that event arrives and
     * survives view recreation, because the fragment instance keeps it.
     */
    private DailyTestSimpleModel dailyTest;

    private ListView sceneList;
    private com.eldavik.im.function.examination.a.n adapter;
    private com.eldavik.im.publics.widget.f<Object> footerAdapter;

    private View toolbarNotification;
    private TextView notificationText;
    private View notificationBackground;
    private View redPoint;

    private View rootView;
    /**
     * Wall-clock milliseconds taken in onStart; onStop subtracts it to get the time spent on
     * screen.
     */
    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the root's XML layout parameters are not applied here and
        // the container gives it defaults when it adds the view.
        rootView = inflater.inflate(R.layout.activity_today_daily_test_scene_list, null);
        initViews(rootView);
        // Registered here rather than in onCreate because the event handler uses adapter and
        // footerAdapter, which only exist once initViews has run; the unregister in onDestroyView
        // closes the same window.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        // Only before the first FetchNewTest event, since that is the only place dailyTest is set.
        if (dailyTest == null) {
            getTestController().a();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        HashMap<String, Object> countArgsStop = new HashMap();
        countArgsStop.put("event", "dailyquestion_page_remain_time");
        // Elapsed milliseconds, for example a start at 10000 and a stop at 70000 report 60000.
        countArgsStop.put("duration", System.currentTimeMillis() - startTime);
        countArgsStop.put("extra", "");
        com.eldavik.im.core.c.k.a().report("duration", countArgsStop);
    }

    public d_2 getTestController()
    {
        // Null when the host is not a MainActivity, including when the fragment is detached and
        // getActivity() is null; callers such as refreshData and the FetchNewTest branch check for
        // this.
        return getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).d() : null;
    }

    private void initData() {
    }

    private void initViews(View rootView) {
        toolbarNotification = rootView.findViewById(R.id.toolbar_notification);
        toolbarNotification.setOnClickListener(this);
        notificationBackground = rootView.findViewById(R.id.notification_background);
        notificationText = (TextView) rootView.findViewById(R.id.notification_text);
        redPoint = rootView.findViewById(R.id.red_point);
        ((TextView)rootView.findViewById(R.id.toolbar_title)).setText(R.string.daily_test_complete);
        sceneList = (ListView) rootView.findViewById(R.id.scene_list);
        adapter = new com.eldavik.im.function.examination.a.n(getActivity());
        this.footerAdapter = new com.eldavik.im.function.examination.d.a_2();
        footerAdapter.a(getActivity());
        footerAdapter.a(null, null);
        // Restores a test fetched before the view was recreated, so the list is not empty until
        // the next event.
        if (dailyTest != null) {
            adapter.a(dailyTest);
        }
        // The footer is added before setAdapter, as older ListView versions require. With
        // isSelectable false the footer cannot be clicked or selected.
        sceneList.addFooterView(footerAdapter.a(), null, false);
        sceneList.setAdapter(adapter);
    }

    public void setRedPointVisible(boolean visible){
        if(visible){
            redPoint.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the dot's space, so the toolbar layout does not
            // shift when it toggles.
            redPoint.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshData() {
        // Skips everything, including the red dot, when there is no controller.
        if (getTestController() == null) {
            return;
        }
        // The dot shows when square.g.a().b() returns a value above zero.
        setRedPointVisible(com.eldavik.im.function.square.g.a().b() > 0);
        // When d() is true, every scene's showRedDot is overwritten with b() before the adapter
        // gets the same c() object and redraws.
        if (getTestController().d()) {
            if (getTestController().c().daily_questionnaire != null && getTestController().c().daily_questionnaire.scenes != null) {
                for (int i = 0; i < getTestController().c().daily_questionnaire.scenes.size(); i++) {
                    getTestController().c().daily_questionnaire.scenes.get(i).showRedDot = getTestController().b();
                }
            }
            adapter.a(getTestController().c());
            adapter.notifyDataSetChanged();
        }
        // Called whether or not the list was updated above.
        getTestController().a();
    }

    /**
     * Delivered on the main thread, so the adapter can be changed and redrawn directly.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onDailyTestEvent(com.eldavik.im.function.examination.c.a_2 event) {
        switch (event.b()) {
            case FinishTest:
                // test_id must be a decimal string; it is parsed for each scene in the loop below,
                // so a non-numeric value throws there.
                String test_id = event.a("test_id");
                if (adapter.a() != null && adapter.a().daily_questionnaire != null && adapter.a().daily_questionnaire.scenes != null) {
                    for (int i = 0; i < adapter.a().daily_questionnaire.scenes.size(); i++) {
                        // Every non-null scene whose id equals the parsed value is marked
                        // finished, for example "17" marks the scene with id 17.
                        if (adapter.a().daily_questionnaire.scenes.get(i) != null && adapter.a().daily_questionnaire.scenes.get(i).id == Long.valueOf(test_id))
                            adapter.a().daily_questionnaire.scenes.get(i).finished = true;
                    }
                }
                adapter.notifyDataSetChanged();
                // Same a(null, null) call that initViews makes when it sets up the footer.
                footerAdapter.a(null, null);
                break;
            case FetchNewTest:
                if (getTestController() != null) {
                    // Also stored in dailyTest, so onStart stops calling a() and a recreated view
                    // shows this test.
                    dailyTest = getTestController().c();
                    adapter.a(dailyTest);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_notification:
                HashMap<String, Object> countArgsEnterNotifyPage = new HashMap();
                countArgsEnterNotifyPage.put("event", "enter_notification_page_count");
                countArgsEnterNotifyPage.put("count", 1);
                // Reports one visit per tap before the notification screen opens.
                com.eldavik.im.core.c.k.a().report("count", countArgsEnterNotifyPage);
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                    }
                }, 500);
                break;
        }
    }
}
