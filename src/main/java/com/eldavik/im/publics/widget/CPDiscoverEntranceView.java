/*
 * Shows the user's progress in the current CP activity as two texts: a personal status line and a
 * countdown to the next match or check-in deadline. While attached, it subscribes to two EventBus
 * events. Each time one arrives, it redraws from the presenter's current activity, activity status
 * and user status; the texts are drawn only then or when a scheduled refresh fires. Each countdown
 * posts one delayed refresh on a main-thread handler, and detaching unregisters the view and drops
 * any pending refresh.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.model.CPActivitiesResponse;
import com.eldavik.im.core.api.model.GroupStatus;
import com.eldavik.im.core.api.model.TaskStatus;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.event.EventBase.CpActivityStatusEvent;
import com.eldavik.im.core.chat.event.EventBase.CpStatusEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CP探索入口
 *
 */

public class CPDiscoverEntranceView extends MainDiscoverEntranceView {

    private TextView activityStatusView;
    /**
     * Holds the personal status text; setMeStatus hides it whenever the text is empty.
     */
    public TextView meStatusView;
    /**
     * Bound to the main looper, so scheduled refreshes run on the UI thread where the views are
     * changed.
     */
    private Handler handler;

    public CPDiscoverEntranceView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CPDiscoverEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CPDiscoverEntranceView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        meStatusView = (TextView) findViewById(R.id.txt_me_status);
        activityStatusView = (TextView) findViewById(R.id.txt_activity_status);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Delivered on the main thread, so showStatus can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCpActivityStatusChanged(CpActivityStatusEvent event) {
        showStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyCpStatusChanged(CpStatusEvent event) {
        showStatus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping pending posts keeps a scheduled refresh from redrawing this view after it
        // leaves the window.
        EventBus.getDefault().unregister(this);
        cancelRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and undone in onDetachedFromWindow, so the pair stays balanced
        // when the view is reattached.
        EventBus.getDefault().register(this);
    }

    private void showStatus() {
        GroupStatus activityStatus = ChatServiceLocator.getCpActivityPresenter().getActivityStatus();
        TaskStatus status = ChatServiceLocator.getCpActivityPresenter().getUserStatus();
        Logger.debug("CPDiscoverEntranceView", "showActivityStatus,activityStatus = " + activityStatus + "applyStatus" + status);
        CPActivitiesResponse.CPActivityModel currentActivity = ChatServiceLocator.getCpActivityPresenter().getCurrentActivity();
        // With no current activity, both texts are emptied.
        if(currentActivity == null) {
            clearStatus();
        } else {
            // Each phase picks which deadline, if any, the countdown shows. Phases with no
            // countdown set its text to empty so that updateActivityVisibility hides it.
            switch (activityStatus) {
                case OPEN:
                    // Only a user who has applied gets a countdown to the first match; anyone else
                    // sees the open-for-apply status.
                    if(TaskStatus.APPLYED.equals(status)) {
                        setMeStatus(R.string.discover_cp_apply_status_applied);
                        showMatchRemain(currentActivity.first_match_time);
                    } else{
                        //你还没报名呢
                        setMeStatus(R.string.discover_cp_apply_status_open);
                        activityStatusView.setText("");
                    }
                    break;
                case FIRST_MATCH:
                    showFirstMatch(currentActivity, status);
                    break;
                case FIRST_NOTIFY:
                    showFirstNotify(currentActivity, status);
                    break;
                case SECOND_MATCH:
                    showSecondMatch(currentActivity, status);
                    break;
                case SECOND_NOTIFY:
                    showSecondNotify(currentActivity, status);
                    break;
                case STARTED:
                    //活动已开始
                    activityStatusView.setText("");
                    setMeStatus(R.string.discover_cp_des_started);
                    break;
                case ENDED:
                case GROUP_CLOSED:
                    clearStatus();
                    break;
                default:
                    clearStatus();
                    break;
            }
            // Must run after the switch, because it reads the text the chosen branch just set.
            updateActivityVisibility();
        }
    }

    private void updateActivityVisibility() {
        if(TextUtils.isEmpty(activityStatusView.getText())) {
            activityStatusView.setVisibility(GONE);
        } else {
            activityStatusView.setVisibility(VISIBLE);
        }
    }

    private void showFirstMatch(CPActivitiesResponse.CPActivityModel model, TaskStatus applyStatus) {
        // Users who did not apply have no part in the first match, so both texts are cleared.
        if (!TaskStatus.APPLYED.equals(applyStatus)) {
            clearStatus();
            return;
        }
        //匹配中，等待匹配
        showMatchRemain(model.first_match_time);
        setMeStatus(R.string.discover_cp_apply_status_applied);
    }

    private void showFirstNotify(CPActivitiesResponse.CPActivityModel model, TaskStatus applyStatus) {
        // In this phase, an applicant left unmatched counts down to the second match time, while a
        // matched user counts down to the first check-in deadline.
        switch (applyStatus) {
            case APPLYED:
                //匹配失败
                showMatchRemain(model.second_match_time);
                setMeStatus(R.string.discover_cp_apply_status_applied);
                break;
            case MATCHED:
                //等待签到
                showCheckInRemain(model.first_checkin_deadline);
                setMeStatus(R.string.discover_cp_apply_status_matched);
                break;
            case CHECK_IN:
            case DOUBLE_CHECK_IN:
                //等待开始
                activityStatusView.setText("");
                setMeStatus(R.string.discover_cp_des_wait_start);
                break;

            default:
                clearStatus();
                break;
        }
    }

    private void clearStatus() {
        activityStatusView.setText("");
        setMeStatus("");
    }

    private void cancelRefresh() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Chooses the delay so refreshes land on the one-day boundary and then every minute. For
     * example, 30 hours remaining gives 30 − 24 = 6 hours, after which 24 hours remain and the
     * minute branch applies; 3 days remaining gives a one-day step.
     */
    private void scheduleRefresh(final long remain) {
        long timeDelay = 0;
        // Callers only pass values of 0 or more, so this is reached only at exactly 0. The
        // deadline has then arrived, so the presenter reloads, and a refresh is still posted a
        // minute later.
        if(remain <= 0L) {
            //时间已到，重新拉取cp活动信息
            ChatServiceLocator.getCpActivityPresenter().loadActivity();
        }
        if(remain > DateUtils.DAY_IN_MILLIS) {
            if (remain - DateUtils.DAY_IN_MILLIS > DateUtils.DAY_IN_MILLIS) {
                timeDelay = DateUtils.DAY_IN_MILLIS;
            } else {
                timeDelay = remain - DateUtils.DAY_IN_MILLIS;
            }
        } else {
            timeDelay = DateUtils.MINUTE_IN_MILLIS;
        }
        // Clears any earlier post so that at most one refresh is pending.
        handler.removeCallbacksAndMessages(null);
        Logger.debug("CPDiscoverEntranceView", "freshStatusDelay:" + timeDelay);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, timeDelay);
    }

    /**
     * Redraws from the presenter's current data, which can schedule the next refresh.
     */
    private void refresh() {
        showStatus();
    }

    private void showSecondMatch(CPActivitiesResponse.CPActivityModel model, TaskStatus applyStatus) {
        switch (applyStatus) {
            case APPLYED:
                //匹配失败，等待下一轮匹配
                setMeStatus(R.string.discover_cp_apply_status_applied);
                showMatchRemain(model.second_match_time);
                break;
            case MATCHED:
                //等待签到
                showCheckInRemain(model.second_checkin_deadline);
                setMeStatus(R.string.discover_cp_apply_status_matched);
                break;
            case CHECK_IN:
            case DOUBLE_CHECK_IN:
                //等待开始
                activityStatusView.setText("");
                setMeStatus(R.string.discover_cp_des_wait_start);
                break;
            default:
                clearStatus();
                break;
        }
    }

    /**
     * Resolves the resource and goes through the String overload, so the same empty-hides rule
     * applies.
     */
    private void setMeStatus(int resId) {
        setMeStatus(meStatusView.getResources().getString(resId));
    }

    private void setMeStatus(String string) {
        // An empty string hides the view but leaves its old text in place.
        if(TextUtils.isEmpty(string)) {
            meStatusView.setVisibility(GONE);
        } else {
            meStatusView.setText(string);
            meStatusView.setVisibility(VISIBLE);
        }
    }

    /**
     * An applicant who is still unmatched has no case here and falls to default, which clears both
     * texts.
     */
    private void showSecondNotify(CPActivitiesResponse.CPActivityModel model, TaskStatus applyStatus) {
        switch (applyStatus) {
            case MATCHED:
                //等待签到
                showCheckInRemain(model.second_checkin_deadline);
                setMeStatus(R.string.discover_cp_apply_status_matched);
                break;
            case CHECK_IN:
            case DOUBLE_CHECK_IN:
                //等待开始
                activityStatusView.setText("");
                setMeStatus(R.string.discover_cp_des_wait_start);
                break;
            default:
                clearStatus();
                break;
        }
    }

    private void showCheckInRemain(String deadLine) {
        Date deadlineDate;
        try {
            // The pattern ends with a zone field, so the deadline string carries its own offset.
            // On a parse failure the method returns and leaves the views and any pending refresh
            // unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ");
            deadlineDate = sdf.parse(deadLine);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // Milliseconds until the deadline; if the deadline has already passed, the status is
        // cleared and nothing is scheduled.
        long remain = deadlineDate.getTime() - System.currentTimeMillis();
        if(remain < 0L) {
            clearStatus();
        } else {
            Logger.debug("CPDiscoverEntranceView", "getCheckingRemain,remain Time = " + remain);
            scheduleRefresh(remain);
            Calendar calendar = Calendar.getInstance();
            // Stores the remaining duration as an instant after the epoch so that formatRemain can
            // read it from calendar fields.
            calendar.setTimeInMillis(remain);
            String timeText = formatRemain(calendar);
            activityStatusView.setText(getContext().getString(R.string.discover_cp_des_wait_check_in, timeText));
        }
    }

    @NonNull
    private String formatRemain(Calendar calendar) {
        Logger.debug("CPDiscoverEntranceView", "getTimeString,target.getTime = " + calendar.getTime());
        // In UTC the fields count from the epoch with no local offset. For example, 5,400,000 ms
        // gives HOUR_OF_DAY 1 and MINUTE 30, which formats as 1小时30分.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeText = "";
        // Beyond one day, only a day count is shown, taken from the DAY_OF_YEAR of that UTC
        // instant.
        if (calendar.getTime().getTime() > DateUtils.DAY_IN_MILLIS) {
            timeText = String.format("%d天", calendar.get(Calendar.DAY_OF_YEAR));
        } else {
            timeText = String.format("%d小时%d分", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
        return timeText;
    }

    /**
     * Same steps as showCheckInRemain, but the countdown is placed in the wait-for-match string.
     */
    private void showMatchRemain(String deadLine) {
        Logger.debug("CPDiscoverEntranceView", "getMatchRemain:" + deadLine);
        Date deadLineDate;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ");
            deadLineDate = sdf.parse(deadLine);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        long remain = deadLineDate.getTime() - System.currentTimeMillis();
        if(remain < 0L) {
            clearStatus();
        } else {
            Logger.debug("CPDiscoverEntranceView", "getMatchRemain,remain Time = " + remain);
            scheduleRefresh(remain);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(remain);
            String timeText = formatRemain(calendar);
            activityStatusView.setText(getContext().getString(R.string.discover_cp_des_wait_match, timeText));
        }
    }
}
