/*
 * Tracks quick-talk availability as a lifecycle component. onStart registers on the event bus and
 * begins polling for a signed-in user. Polling starts PollTimer and fetches info; each info
 * response writes the shared QuickTalkStateImpl and posts count, cooldown and progress events,
 * plus an enable-status event when the enabled flag flips. While the feature is disabled or a
 * request fails, a retry runs 60 seconds later on the work handler unless the component has
 * stopped. startQuickTalk runs a QuickTalkRequestTask and applies its response to the same state,
 * and onStop undoes the registrations and pending work.
 */
package com.eldavik.im.core.quicktalk;

import android.text.TextUtils;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.callback.CallbackDelegate;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.activities.ActivitiesContext;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.QuickTalkInfoResponse;
import com.eldavik.im.core.api.model.QuickTalkResponse;
import com.eldavik.im.core.component.security.user.model.UserEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickTalkManager extends ServiceComponent<ActivitiesContext> implements QuickTalkContract {
    private static final String TAG = "QuickTalkManager";
    /**
     * Null until a startQuickTalk response reports success; a failed attempt leaves the previous
     * value.
     */
    private String userId;
    /**
     * Shared with PollTimer through getInternalState, so it is written by network callbacks and
     * read on the timer thread.
     */
    private final QuickTalkStateImpl state = new QuickTalkStateImpl();
    private final PollTimer pollTimer = new PollTimer(this);
    /**
     * Volatile because scheduleInfoRequest reads it from callback threads while onStop sets it.
     */
    private volatile boolean stopped;
    /**
     * Kept as one instance so that removeCallbacks in onStop can find and drop every pending
     * delayed post of it.
     */
    private final Runnable infoRequestRunnable = new Runnable() {
        @Override
        public void run() {
            requestQuickTalkInfo();
        }
    };

    public QuickTalkManager(ActivitiesContext context) {
        super(context);
    }

    /**
     * registers this component on the event bus; a signed-in user's component starts at once.
     */
    @Override
    protected void onStart() {
        Logger.info(TAG, "onCreate");
        stopped = false;
        EventBus.getDefault().register(this);
        if (!TextUtils.isEmpty(getOwner().getUserId())) {
            startPolling();
        }
    }

    /**
     * when this component can be used, continually request quick-talk-info here.
     */
    @Override
    public void startPolling() {
        Logger.info(TAG, "start");
        pollTimer.start();
        // Fetches at once, because the timer's first tick is a second away and it only requests
        // info when the count changes.
        requestQuickTalkInfo();
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public QuickTalkState getState() {
        return state;
    }

    QuickTalkStateImpl getInternalState() {
        return state;
    }

    void requestQuickTalkInfo() {
        Logger.info(TAG, "reqGetQuickTalkInfo");
        ApiServiceLocator.getService().getQuickTalkInfo().subscribe(new Observer<QuickTalkInfoResponse>() {
            @Override
            public void onNext(QuickTalkInfoResponse response) {
                handleResponse(response);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            public void handleResponse(QuickTalkInfoResponse response) {
                Logger.info(TAG, "reqGetQuickTalkInfo onNext : " + response);
                // Read before the setters run, so the comparison below sees the value from before
                // this response.
                boolean oldEnableValue = state.isEnabled();

                // Limits, flags and availability are all written before postCurrentProgress,
                // because computeProgress reads both the interval and the remaining cooldown.
                state.setLimits(response.getCooldownInterval(), response.getMaxCount());
                state.setFlags(response.isFirstUse(), response.isFaceStatus());
                state.setAvailability(response.getAvailableCount(), response.getCooldown());

                // Count and cooldown events go out on every response, even when the values did not
                // change.
                postCountChanged();
                postCooldownChanged();

                postCurrentProgress();

                boolean newEnableValue = state.isEnabled();
                if (oldEnableValue != newEnableValue) {
                    postEnableStatusChanged();
                }

                // While disabled, a delayed re-request keeps the state fresh; while enabled,
                // refreshes come from PollTimer's count changes.
                if (!newEnableValue) {
                    scheduleInfoRequest();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "reqGetQuickTalkInfo onError", e);
                scheduleInfoRequest();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void startQuickTalk(final String userId, Callback2<QuickTalkResponse> callback) {
        Logger.info(TAG, "startQuickTalk : userId " + userId);
        // On error this delegate only logs, so the state is not touched.
        new QuickTalkRequestTask(userId, new CallbackDelegate<QuickTalkResponse>(callback) {

            @Override
            protected void handleError(Throwable e) {
                Logger.error(TAG, "startQuickTalk onError : userId " + userId, e);
            }

            @Override
            protected void handleCompleted(QuickTalkResponse response) {
                Logger.info(TAG, "startQuickTalk onNext : userId " + userId + ", " + response);
                // The state below is updated whether or not the attempt succeeded.
                if (response.isSuccess()) {
                    QuickTalkManager.this.userId = userId;
                }

                // Unlike an info response, this does not set limits, so the interval and max count
                // keep their last info values.
                state.setFlags(response.isFirstUse(), response.isFaceStatus());
                state.setAvailability(response.getAvailableCount(), response.getCooldown());

                postCountChanged();
                postCooldownChanged();

                postCurrentProgress();
            }
        }).execute();
    }

    private void scheduleInfoRequest() {
        if (stopped) {
            return;
        }
        Logger.info(TAG, "acquireQuickTalkInfoDelayed");
        // Each call queues another run even if one is already pending.
        ThreadUtils.getWorkHandler().postDelayed(infoRequestRunnable, 60 * 1000);
    }

    /**
     * Percent of the cooldown already elapsed. With interval 60000 and remaining 15000: (60000 -
     * 15000) / 60000 * 100 = 75. Remaining above the interval gives 100, and zero or less gives 0.
     * The int cast truncates, so 59.9 becomes 59. An interval of 0 never reaches the division,
     * since the first branch then needs remaining to be both at most 0 and above 0.
     */
    int computeProgress() {
        int newProgress = 0;
        if ((state.getCooldownRemaining() <= state.getCooldownInterval() && state.getCooldownRemaining() > 0)) {
            newProgress = (int)(((state.getCooldownInterval() - state.getCooldownRemaining()) / (double)state.getCooldownInterval()) * 100);
        } else if (state.getCooldownRemaining() > state.getCooldownInterval()) {
            newProgress = 100;
        }
        return newProgress;
    }

    private void postCurrentProgress() {
        postProgress(computeProgress());
    }

    /**
     * Also called from PollTimer, so POSTING-mode subscribers run on the timer thread.
     */
    void postProgress(int progress) {
        EventBus.getDefault().post(new ProgressEvent(progress));
    }

    void postCountChanged() {
        EventBus.getDefault().post(QuickTalkEvent.CountChanged);
    }

    private void postCooldownChanged() {
        EventBus.getDefault().post(QuickTalkEvent.CooldownChanged);
    }

    private void postEnableStatusChanged() {
        EventBus.getDefault().post(QuickTalkEvent.EnableStatusChanged);
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserLoginStateChanged(UserEvent event) {
        // Any other UserEvent value is ignored.
        if (event == UserEvent.userInfoUpdated) {
            Logger.info(TAG, "onUserLoginStateChanged");
            requestQuickTalkInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.info(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        pollTimer.cancelTimer();
        // Set before removing callbacks, so a response arriving afterwards cannot queue a fresh
        // retry.
        stopped = true;
        ThreadUtils.getWorkHandler().removeCallbacks(infoRequestRunnable);
    }
}
