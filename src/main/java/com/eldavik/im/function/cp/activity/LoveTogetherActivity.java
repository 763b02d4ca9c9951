/*
 * Shows the user's CP activity stage on the love-together screen and opens either the CP page or
 * the ideal-type people search from it. On creation it starts a one-off fetch of the love topic
 * category, which is cached in static fields for later instances, and it calls refreshStatus.
 * refreshStatus reads the activity and apply status from the CP presenter and picks a status
 * string for each stage. Stages with a deadline parse it and hide the text once the deadline has
 * passed. Otherwise they post a delayed refreshStatus on a main-thread handler, and onDestroy
 * removes any pending post.
 */
package com.eldavik.im.function.cp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CPActivitiesResponse;
import com.eldavik.im.core.api.model.GroupStatus;
import com.eldavik.im.core.api.model.TaskStatus;
import com.eldavik.im.core.api.model.TopicCategoryModelResponse;
import com.eldavik.im.core.api.model.TopicCategoryResponse;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.search.fragment.SearchPeopleFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoveTogetherActivity extends RestrictedActivity {

    /**
     * This flag is static, so while a fetch is in flight no instance of this activity starts
     * another; it is cleared on error or on completion.
     */
    private static AtomicBoolean categoryRequesting = new AtomicBoolean(false);
    /**
     * Once a fetch succeeds this is cached across instances, and while it is non-null
     * loadTopicCategory sends no request.
     */
    private static TopicCategoryResponse.TopicCategoryModel topicCategory;
    /**
     * Per instance: it is set only when the category response fails with status 6000, and then
     * ideal-type taps show a toast instead of navigating.
     */
    private boolean idealTypeBlocked = false;
    /**
     * The handler is bound to the main looper, so posted refreshes run on the UI thread and may
     * update statusText.
     */
    private Handler handler;
    public TextView statusText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_together);
        setTitle("");
        statusText = ((TextView) findViewById(R.id.txt_me_status));
        handler = new Handler(Looper.getMainLooper());
        // The category fetch is asynchronous; refreshStatus does not wait for it.
        loadTopicCategory();
        refreshStatus();
    }

    private void loadTopicCategory() {
        if (topicCategory == null && !categoryRequesting.get()) {
            categoryRequesting.set(true);
            // The observer is wrapped by bindToLifecycle from the base activity before
            // subscribing.
            ApiServiceLocator.getService().fetchLoveCategory().subscribe(bindToLifecycle(new io.reactivex.observers.DisposableObserver<TopicCategoryModelResponse>() {
                @Override public void onNext(TopicCategoryModelResponse t) {
                    handleCategoryResponse(t);
                }

                public void handleCategoryResponse(TopicCategoryModelResponse topicCategoryModelResponse) {
                    // On success the cached category gets the server's category_id plus fixed name
                    // and title strings. A failure with any status other than 6000 leaves both the
                    // cache and the blocked flag unchanged.
                    if (topicCategoryModelResponse.isSuccess()) {
                        topicCategory = new TopicCategoryResponse.TopicCategoryModel();
                        topicCategory.id = topicCategoryModelResponse.category_id;
                        topicCategory.name = "恋爱";
                        topicCategory.title = "寻找理想型";
                        idealTypeBlocked = false;
                    } else {
                        if (6000 == topicCategoryModelResponse.status) {
                            idealTypeBlocked = true;
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // The flag is cleared on both paths so a later load can retry; a failed fetch
                    // leaves topicCategory null.
                    categoryRequesting.set(false);
                }

                @Override
                public void onComplete() {
                    categoryRequesting.set(false);
                }
            }));
        }
    }

    @OnClick(R.id.btn_cp)
    public void onClickCP(View view) {
        ReportManager.getInstance().newBuilder().setEvent("cp_entrance").addParam("source", "love_together").send();
        RedirectManager.getInstance().open(view.getContext(), new DeepLink("eldavik://page_cp_main"));
    }

    @OnClick(R.id.view_search_for_ideal_type)
    public void onClickIdealType(View view) {
        // This is checked before the cache, so a blocked response wins even when an earlier
        // instance cached a category.
        if (idealTypeBlocked) {
            Toast.makeText(this, "哎呀这个页面被外星人劫持了，阿福正在大战外星人", Toast.LENGTH_LONG).show();
        } else {
            // The main activity is told to switch to the discover tab and show the people search
            // fragment. The cached category goes as a one-element list under "topic_categories" in
            // the fragment arguments, and the switch tag's extras map stays empty.
            MainActivity.SwitchTag switchTag = new MainActivity.SwitchTag(MainActivity.TabType.DISCOVER_TAB, SearchPeopleFragment.class);
            HashMap<String, String> extras = new HashMap<>();
            ArrayList<TopicCategoryResponse.TopicCategoryModel> topicCategories = new ArrayList<>();
            Bundle fragmentArgs = new Bundle();
            if (topicCategory != null) {
                topicCategories.add(topicCategory);
                fragmentArgs.putSerializable("topic_categories", topicCategories);
                switchTag.setExtras(extras);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("switch_tag", switchTag);
                intent.putExtra("fragment_args", fragmentArgs);
                this.startActivity(intent);
                ReportManager.getInstance().newBuilder().setEvent("search_for_ideal_type_entrance").addParam("source", "love_together").send();
            } else {
                // With no cached category yet, the tap only starts another fetch and opens
                // nothing, so a later tap is needed to navigate.
                loadTopicCategory();
            }
        }
    }

    private void refreshStatus() {
        GroupStatus activityStatus = ChatServiceLocator.getCpActivityPresenter().getActivityStatus();
        TaskStatus applyStatus = ChatServiceLocator.getCpActivityPresenter().getUserStatus();
        Logger.debug("CPDiscoverEntranceView", "showActivityStatus,activityStatus = " + activityStatus + "applyStatus" + applyStatus);
        CPActivitiesResponse.CPActivityModel activityStatusMode = ChatServiceLocator.getCpActivityPresenter().getCurrentActivity();
        // Without a current activity model there are no deadlines to read, so the status text is
        // hidden.
        if (activityStatusMode == null) {
            showDefaultStatus();
            return;
        }

        switch (activityStatus) {
            case OPEN:
                //报名开放中
                if (TaskStatus.APPLYED.equals(applyStatus)) {
                    setBaseLayout(R.string.discover_cp_apply_status_applied);
                    scheduleMatchCountdown(activityStatusMode.first_match_time);
                } else {
                    setBaseLayout(R.string.discover_cp_apply_status_open);
                }
                break;
            case FIRST_MATCH:
                //首次匹配中
                showFirstMatchStatus(activityStatusMode, applyStatus);
                break;
            case FIRST_NOTIFY:
                //首次匹配结果公布
                showFirstNotifyStatus(activityStatusMode, applyStatus);
                break;
            case SECOND_MATCH:
                //二次匹配中
                showSecondMatchStatus(activityStatusMode, applyStatus);
                break;
            case SECOND_NOTIFY:
                //二次匹配结果公布
                showMatchedStatus(activityStatusMode, applyStatus);
                break;
            case STARTED:
                //任务开始
                setBaseLayout(R.string.discover_cp_des_started);
                break;
            // Ended or closed groups, and any stage not listed above, hide the status text.
            case ENDED:
            case GROUP_CLOSED:
                //活动结束或分组关闭
                showDefaultStatus();
                break;
            default:
                showDefaultStatus();
        }
    }

    private void showFirstMatchStatus(CPActivitiesResponse.CPActivityModel activities, TaskStatus taskStatus) {
        // Here the countdown runs before the text is set, so the applied text stays visible even
        // when the first match time has passed, unlike the OPEN branch.
        if (!TaskStatus.APPLYED.equals(taskStatus)) {
            showDefaultStatus();
            return;
        }
        scheduleMatchCountdown(activities.first_match_time);
        setBaseLayout(R.string.discover_cp_apply_status_applied);
    }

    private void showFirstNotifyStatus(CPActivitiesResponse.CPActivityModel activities, TaskStatus activityStatus) {
        // After the first results, an unmatched applicant counts down to the second match time and
        // a matched one to the first check-in deadline. Anyone who has checked in sees the waiting
        // text.
        switch (activityStatus) {
            case APPLYED:
                scheduleMatchCountdown(activities.second_match_time);
                setBaseLayout(R.string.discover_cp_apply_status_applied);
                break;
            case MATCHED:
                showCheckinCountdown(activities.first_checkin_deadline);
                setBaseLayout(R.string.discover_cp_apply_status_matched);
                break;
            case CHECK_IN:
            case DOUBLE_CHECK_IN:
                setBaseLayout(R.string.discover_cp_des_wait_start);
                break;
            default:
                showDefaultStatus();
                break;
        }
    }

    private void showDefaultStatus() {
        setStatusText("");
    }

    /**
     * Removing pending posts here stops a queued refresh from running refreshStatus on a destroyed
     * activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        cancelPendingRefresh();
    }

    private void cancelPendingRefresh() {
        // A null token removes every callback and message on this handler, which is used only for
        // status refreshes.
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleStatusRefresh(long timeRemain) {
        long freshStatusDelay = 86400000L;
        // Both callers pass only non-negative remains, so this fires only when the deadline is
        // exactly now. It asks the presenter to reload, and a refresh is still posted below.
        if (timeRemain <= 0) {
            ChatServiceLocator.getCpActivityPresenter().loadActivity();
        }
        // With 30 hours left, left is 6 hours (21,600,000 ms), so the next refresh lands when one
        // day remains. With 3 days left the one-day delay is kept, and with 5 hours left the text
        // refreshes every 60,000 ms.
        if (timeRemain > 86400000L) {
            //距离结束大于1天
            long left = timeRemain - 86400000L;
            if (left <= 86400000L) {
                freshStatusDelay = left;//小于一天的，距离时间刷新
            }
        } else {
            //距离结束小于1天
            freshStatusDelay = 60000L;//一分钟刷新一次
        }
        // Earlier posts are dropped so at most one refresh is pending, since each refreshStatus
        // run may schedule again.
        handler.removeCallbacksAndMessages(null);
        Logger.debug("CPDiscoverEntranceView", "freshStatusDelay:" + freshStatusDelay);
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                refreshStatusTick();
            }
        }, freshStatusDelay);
    }

    /**
     * This runs from the posted runnable. refreshStatus may post the next tick, so the loop
     * continues until no countdown branch is taken or the activity is destroyed.
     */
    private void refreshStatusTick() {
        refreshStatus();
    }

    /**
     * This matches the first-results branches, except that a matched user counts down to the
     * second check-in deadline.
     */
    private void showSecondMatchStatus(CPActivitiesResponse.CPActivityModel activities, TaskStatus activityStatus) {
        switch (activityStatus) {
            case APPLYED:
                setBaseLayout(R.string.discover_cp_apply_status_applied);
                scheduleMatchCountdown(activities.second_match_time);
                break;
            case MATCHED:
                showCheckinCountdown(activities.second_checkin_deadline);
                setBaseLayout(R.string.discover_cp_apply_status_matched);
                break;
            case CHECK_IN:
            case DOUBLE_CHECK_IN:
                setBaseLayout(R.string.discover_cp_des_wait_start);
                break;
            default:
                showDefaultStatus();
                break;
        }
    }

    private void setBaseLayout(int titleRes) {
        setStatusText(statusText.getResources().getString(titleRes));

    }

    private void setStatusText(String timeRemainString) {
        // Null or empty text hides the view entirely (GONE), so showDefaultStatus hides through
        // the same path that shows text.
        if (TextUtils.isEmpty(timeRemainString)) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setText(timeRemainString);
            statusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the second results there is no later match, so an applicant still in APPLYED falls to
     * the default branch and the text is hidden.
     */
    private void showMatchedStatus(CPActivitiesResponse.CPActivityModel activities, TaskStatus activityStatus) {
        switch (activityStatus) {
            case MATCHED:
                showCheckinCountdown(activities.second_checkin_deadline);
                setBaseLayout(R.string.discover_cp_apply_status_matched);
                break;
            case CHECK_IN:
            case DOUBLE_CHECK_IN:
                setBaseLayout(R.string.discover_cp_des_wait_start);
                break;
            default:
                showDefaultStatus();
                break;
        }
    }

    private void showCheckinCountdown(String time) {
        Date date;
        try {
            // The deadline must match "yyyy-MM-dd HH:mm:ss ZZZZ", ending in a zone offset. On a
            // parse failure the text stays as it was and no refresh is scheduled.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        long remain = date.getTime() - System.currentTimeMillis();
        // A deadline that has already passed hides the text and schedules nothing further.
        if (remain < 0) {
            showDefaultStatus();
        } else {
            Logger.debug("CPDiscoverEntranceView", "getCheckingRemain,remain Time = " + remain);
            scheduleStatusRefresh(remain);
            Calendar target = Calendar.getInstance();
            // The remaining duration is loaded as if it were an epoch time, and formatRemainTime
            // reads it back through calendar fields.
            target.setTimeInMillis(remain);
            formatRemainTime(target);
        }
    }

    private String formatRemainTime(Calendar target) {
        Logger.debug("CPDiscoverEntranceView", "getTimeString,target.getTime = " + target.getTime());
        // In UTC the fields read back as the duration, so 5 h 30 min left gives hour 5 and minute
        // 30. Above one day the day-of-year is used, which starts at 1: with 2.5 days left the
        // date is 3 January, giving 3.
        target.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeString;
        // Durations up to exactly 86,400,000 ms use the hour-and-minute format, and exactly one
        // day yields hour 0 and minute 0.
        if (target.getTime().getTime() > 86400000L) {
            timeString = String.format("%d天", target.get(Calendar.DAY_OF_YEAR));
        } else {
            timeString = String.format("%d小时%d分", target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE));
        }
        return timeString;
    }

    /**
     * This follows the same parse, expire and schedule flow as showCheckinCountdown, applied to a
     * match time.
     */
    private void scheduleMatchCountdown(String time) {
        Logger.debug("CPDiscoverEntranceView", "getMatchRemain:" + time);
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        long remain = date.getTime() - System.currentTimeMillis();
        if (remain < 0) {
            showDefaultStatus();
        } else {
            Logger.debug("CPDiscoverEntranceView", "getMatchRemain,remain Time = " + remain);

            scheduleStatusRefresh(remain);
            Calendar target = Calendar.getInstance();
            target.setTimeInMillis(remain);
            formatRemainTime(target);
        }
    }
}
