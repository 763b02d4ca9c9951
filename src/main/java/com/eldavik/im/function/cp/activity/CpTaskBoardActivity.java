/*
 * Hosts a two-page ViewPager with the task board at position 0 and notifications at 1, and keeps
 * the two tab views and the cursor layout in step with the current page. Intent extras configure
 * the pager adapter and the notification red dot. The activity is registered with the event bus in
 * onCreate and unregistered in onDestroy. While registered, a NotificationReadEvent hides the red
 * dot and a successful CpUploadEvent reloads the task board from page 1.
 */
package com.eldavik.im.function.cp.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.cp.CPTaskBoardViewHolder;
import com.eldavik.im.function.cp.CpUploadEvent;
import com.eldavik.im.function.cp.adapter.CPPagerAdapter;
import com.eldavik.im.function.search.view.widget.TabCursorLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CpTaskBoardActivity extends BaseActivity {

    @BindView(R.id.tab_cp_task_board)
    View tabCPTaskBoard;

    @BindView(R.id.tab_cp_notifications)
    View tabCPNotification;

    @BindView(R.id.cp_tab_layout)
    TabCursorLayout cursorLayout;

    @BindView(R.id.task_board_pager)
    ViewPager viewPager;

    @BindView(R.id.img_notification_red_dot)
    ImageView imgNotificationRedDot;

    CPPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_task_board);
        ButterKnife.bind(this);
        EventBusUtils.register(this);
        onInitViews();
        onLoadData();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        String groupId = getIntent().getStringExtra("group_id");
        // Defaults to 0 when the extra is absent; it is passed to the adapter as given.
        int activityId = getIntent().getIntExtra("activity_id", 0);
        // The booklet option defaults to shown when the extra is absent.
        boolean showBooklet = getIntent().getBooleanExtra("show_booklet", true);
        adapter = new CPPagerAdapter(this, groupId, activityId, showBooklet);
        // The red dot is shown only when the intent asks for it; a NotificationReadEvent hides it
        // later.
        if (getIntent().getBooleanExtra("red_dot", false)) {
            imgNotificationRedDot.setVisibility(View.VISIBLE);
        } else {
            imgNotificationRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadData() {
        // The first tab is marked before the pager is attached, so the cursor starts on page 0.
        tabCPTaskBoard.setSelected(true);
        cursorLayout.syncSelectedIndex();
        cursorLayout.setCursorGravity(2);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //切换时刷新
                if (adapter.getHolder(position) != null) {
                    adapter.getHolder(position).refresh();
                }
                // Position 0 selects the task board tab and any other position selects the
                // notifications tab.
                if (position == 0) {//任务公告
                    tabCPTaskBoard.setSelected(true);
                    tabCPNotification.setSelected(false);
                } else {
                    tabCPTaskBoard.setSelected(false);
                    tabCPNotification.setSelected(true);
                }
                // Called after the selected flags change, so the cursor follows the tab now
                // selected.
                cursorLayout.syncSelectedIndex();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.tab_cp_task_board)
    void onTabTaskBoardClick(View v) {
        // Tab clicks only move the pager; the page listener then updates the tabs.
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.tab_cp_notifications)
    void onTabNotificationClick(View v) {
        viewPager.setCurrentItem(1);
    }

    @OnClick(R.id.btn_close)
    void onCloseClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationReadEvent(NotificationReadEvent event) {
        imgNotificationRedDot.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadRecordEvent(CpUploadEvent event) {
        // Only SUCCESS events reload; the holder at position 0 is cast to CPTaskBoardViewHolder
        // and loads page 1.
        if (event != null && event.status == CpUploadEvent.UploadStatus.SUCCESS) {
            ((CPTaskBoardViewHolder) adapter.getHolder(0)).loadPage(1);
        }
    }

    /**
     * Has no fields; it is matched only by its type when posted.
     */
    public static class NotificationReadEvent {

    }

}
