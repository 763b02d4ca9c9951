/*
 * Lets the user pick chat topics from a three-column grid and save them. onCreate binds views and
 * registers on the default EventBus. onInitViews then reads the launch extras before onLoadData
 * builds the grid and fetches topics, an order needed because onLoadData reads firstTime. Saving
 * sends the selection, stores a per-user timestamp, sets RESULT_OK and finishes. Back and close
 * ask for confirmation on a first visit or when the selection has changed.
 */
package com.eldavik.im.function.datingactivitiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.ChattingTopicListModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.profile.model.ProfileEvent;
import com.eldavik.im.publics.dialog.CommonDialog;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 寻找约会页活动选择页
 */

public class WantToDoActivity extends BaseActivity {
    @BindView(R.id.want_to_do_event_list)
    RecyclerView eventList;
    @BindView(R.id.button_complete)
    View buttonComplete;
    @BindView(R.id.toolbar_save)
    View toolbarSave;
    WantToDoEventAdapter eventAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Set from the is_first_time extra; decides which save control shows, whether a successful
     * save also opens the search list, and whether back always asks for confirmation.
     */
    boolean firstTime;
    /**
     * Sent with each report event; never null after onInitViews, which replaces a missing extra
     * with an empty string.
     */
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_to_do);
        ButterKnife.bind(this);
        // Registration lets the CloseEvent subscriber finish this screen; onDestroy undoes it so
        // the bus keeps no reference to a destroyed activity.
        EventBus.getDefault().register(this);
        onInitViews();
        onLoadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        // A missing extra defaults to false, so only launches through startFirstTime or
        // createFirstTimeIntent count as first-time.
        firstTime = getIntent().getBooleanExtra("is_first_time", false);
        source = getIntent().getStringExtra("source");
        if (source == null) {
            source = "";
        }
        ReportManager.getInstance().newBuilder().setCategory("yiqi_chat")
                .setEvent("view_topic_chat_count").put("source", source).report();
    }

    /**
     * Only an Activity context can receive the result. Any other context starts it in a new task,
     * and requestCode goes unused.
     */
    public static void startForResult(Context context, String source, int requestCode) {
        try {
            Intent intent = new Intent(context, WantToDoActivity.class);
            intent.putExtra("source", source);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the screen in first-time mode with source first_time; any failure to start is printed
     * and swallowed.
     */
    public static void startFirstTime(Context context) {
        try {
            Intent intent = new Intent(context, WantToDoActivity.class);
            intent.putExtra("source", "first_time");
            intent.putExtra("is_first_time", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same intent as startFirstTime without starting it; returns null only if building
     * the intent throws.
     */
    public static Intent createFirstTimeIntent(Context context) {
        try {
            Intent intent = new Intent(context, WantToDoActivity.class);
            intent.putExtra("source", "first_time");
            intent.putExtra("is_first_time", true);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        eventAdapter = new WantToDoEventAdapter(this);
        // Must match the span count below, since the adapter uses it to pad the recommended row
        // and to find the row that shows an empty gap.
        eventAdapter.setColumnCount(3);
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // After the adapter sorts its items the header is at position 0, so it spans all
                // three columns; every other cell takes one.
                if (position == 0) {
                    return 3;
                }
                return 1;
            }
        });
        eventList.setLayoutManager(gridLayoutManager);
        eventList.setAdapter(eventAdapter);
        eventAdapter.setSelectionListener(new WantToDoEventAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // Both save controls are enabled only while at least one topic is selected;
                // firstTime decides which of them is visible.
                boolean enabled = eventAdapter.getSelectedCount() > 0;
                buttonComplete.setEnabled(enabled);
                toolbarSave.setEnabled(enabled);
            }
        });
        if (firstTime) {
            toolbarSave.setVisibility(View.INVISIBLE);
        } else {
            buttonComplete.setVisibility(View.GONE);
        }
        // Called with true before each request and with false when it answers, whether with a
        // result or an error.
        onStatusBarChanged(true);
        ApiServiceLocator.getService().getChattingTopics().subscribe(bindToLifecycle(new io.reactivex.observers.DisposableObserver<ChattingTopicListModel>() {
            @Override
            public void onNext(ChattingTopicListModel model) {
                onStatusBarChanged(false);
                if (model.isSuccess()) {
                    // setTopics also records the loaded selection as the baseline for hasChanges,
                    // so on a later visit back only asks after edits.
                    eventAdapter.setTopics(model.topics);
                    eventAdapter.notifyDataSetChanged();
                } else {
                    // A response that arrives but reports failure shows the server message and
                    // leaves the grid empty.
                    Toast.makeText(WantToDoActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                onStatusBarChanged(false);
                Toast.makeText(WantToDoActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    @OnClick(R.id.toolbar_save)
    void onSaveClicked(View view) {
        onCompleteClicked(view);
    }

    @OnClick(R.id.button_complete)
    void onCompleteClicked(View view) {
        saveTopics();
    }

    /**
     * 保存用户选中的活动选项
     */
    private void saveTopics() {
        ReportManager.getInstance().newBuilder().setCategory("yiqi_chat").setEvent("topic_chat_save_clicked")
                .put("source", source)
                .report();
        onStatusBarChanged(true);
        // Built-in topics are sent by id and custom ones by name, because topics typed in on this
        // screen carry only a name.
        ApiServiceLocator.getService().saveChattingTopics(
                eventAdapter.getSelectedTopicIds(), eventAdapter.getSelectedCustomNames()
        ).subscribe(bindToLifecycle(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
            @Override
            public void onNext(ApiResponse response) {
                onStatusBarChanged(false);
                if (response.isSuccess()) {
                    // 一周开始时间
                    long weekStartTime = DateUtils.getWeekStart(System.currentTimeMillis()
                            + 604800000L, Calendar.MONDAY, Locale.getDefault());
                    PreferenceHelper preferenceHelper = PreferenceHelper.get(UserManager.getInstance().getUserId());
                    preferenceHelper.putLong("must_show_want_to_do_time_after", weekStartTime);
                    if (firstTime) {
                        preferenceHelper.putBoolean("should_show_want_to_do_when_back_in_search", true);
                        // A first-time save goes on to the search list through the deep-link
                        // router, after setting a flag in the same per-user preferences.
                        RedirectManager.getInstance().open(WantToDoActivity.this, new DeepLink("eldavik://page_search_list"));
                    }
                    // The result is set before finish so a caller using startForResult receives
                    // RESULT_OK; a failed save leaves the screen open.
                    WantToDoActivity.this.setResult(Activity.RESULT_OK);
                    WantToDoActivity.this.finish();
                    Toast.makeText(WantToDoActivity.this, R.string.want_to_do_save_success, Toast.LENGTH_SHORT).show();
                    EventBusUtils.post(new ProfileEvent(ProfileEvent.ProfileEventType.HighlightItemChanged));
                } else {
                    Toast.makeText(WantToDoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                onStatusBarChanged(false);
                Toast.makeText(WantToDoActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    @OnClick(R.id.toolbar_back)
    void onCloseClicked(View view) {
        onBackPressed();
    }

    /**
     * 关闭页面事件
     */
    public static class CloseEvent {
    }

    /**
     * 关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCloseReceived(CloseEvent event) {
        // Runs on the main thread whatever thread posted the event, and finishes without the
        // confirmation that back shows.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Always asks on a first-time visit, otherwise only when the selection differs from the
        // loaded one; cancelling keeps the screen open.
        if (firstTime || eventAdapter.hasChanges()) {
            // 弹窗提示
            CommonDialog dialog = new CommonDialog.CommonDialogBuilder(this)
                    .setTitleRes(R.string.want_to_do_back_dialog)
                    .setConfirmButtonRes(R.string.want_to_do_back_dialog_confirm, new CommonDialog.ConfirmListener() {
                        @Override
                        public void onClick() {
                            WantToDoActivity.this.finish();
                        }
                    })
                    .setCancelButtonRes(R.string.want_to_do_back_dialog_cancel, null)
                    .create();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }
}
