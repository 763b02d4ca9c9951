/*
 * Caches the current CP activity fetched through the API service and reports its changes on
 * EventBus. loadActivity starts a request unless one is running, and each response that carries a
 * current activity replaces the cache. The first load posts all three change events; later loads
 * post only the events whose Rong id, activity status or user status text changed. Getters read
 * the cache and return defaults while it is empty, and getCurrentActivity also starts a load in
 * that case. openCpMemory builds an H5 page URL from a user id and an activity id and opens it in
 * WebViewActivity.
 */
package com.eldavik.im.core.chat;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CPActivitiesResponse;
import com.eldavik.im.core.api.model.GroupStatus;
import com.eldavik.im.core.api.model.TaskStatus;
import com.eldavik.im.core.chat.event.EventBase;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.function.compat.WebViewActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class CpActivityPresenterImpl extends ServiceComponent<ChatView> implements CpActivityPresenter {
    private CPActivitiesResponse.CPActivityModel activity;
    /**
     * Set when a request starts and reset on error or completion, so only one request runs at a
     * time.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    public CpActivityPresenterImpl(@NonNull ChatView chatView) {
        super(chatView);
    }

    @Override
    public String getCpRongId() {
        // Returns an empty string both before any load and when the activity has no Rong id.
        return activity == null || activity.getCpRongId() == null ? "" : activity.getCpRongId();
    }

    @Override
    public int getCpMateId() {
        // Returns 0 until an activity has been loaded.
        return activity == null ? 0 : activity.cp_mate_id;
    }

    @Override
    public GroupStatus getActivityStatus() {
        // Before any load, fromValue receives an empty string; the status that maps to depends on
        // GroupStatus.
        return GroupStatus.fromValue(activity == null ? "" : activity.getActivityStatus());
    }

    @Override
    public void loadActivity() {
        if (!loading.get()) {
            loading.set(true);
            ApiServiceLocator.getService()
                    .getCpActivities()
                    .subscribe(track(new io.reactivex.observers.DisposableObserver<CPActivitiesResponse>() {
                        @Override
                        public void onError(Throwable e) {
                            loading.set(false);
                        }

                        @Override
                        public void onComplete() {
                            loading.set(false);
                        }

                        @Override
                        public void onNext(CPActivitiesResponse response) {
                            // A response with no current activity keeps the old cache and posts
                            // nothing, so the cache is never cleared here.
                            if (response.getCurrentActivity() != null) {
                                CPActivitiesResponse.CPActivityModel old = activity;
                                activity = response.getCurrentActivity();
                                if (old == null) {
                                    postRongIdChanged();
                                    postUserStatusChanged();
                                    postStatusChanged();
                                } else {
                                    // TextUtils.equals treats two nulls as equal, so a change from
                                    // null to null posts nothing, while a change from null to "x"
                                    // posts the event.
                                    if (!TextUtils.equals(old.getCpRongId(), activity.getCpRongId())) {
                                        postRongIdChanged();
                                    }
                                    if (!TextUtils.equals(old.getActivityStatus(), activity.getActivityStatus())) {
                                        postStatusChanged();
                                    }
                                    if (!TextUtils.equals(old.user_status, activity.user_status)) {
                                        postUserStatusChanged();
                                    }
                                }
                            }
                        }
                    }));
        }
    }

    @Override
    public TaskStatus getUserStatus() {
        return TaskStatus.fromValue(activity == null ? "" : activity.user_status);
    }

    @Override
    public CPActivitiesResponse.CPActivityModel getCurrentActivity() {
        if (activity == null) {
            loadActivity();
            // The caller gets null now and learns about the loaded activity later through the
            // change events.
            return null;
        }
        return activity;
    }

    private void postRongIdChanged() {
        EventBus.getDefault().post(new EventBase.StatusChangedEvent());
    }

    private void postStatusChanged() {
        EventBus.getDefault().post(new EventBase.CpActivityStatusEvent());
    }

    private void postUserStatusChanged() {
        EventBus.getDefault().post(new EventBase.CpStatusEvent());
    }

    public static void openCpMemory(final Context context, final String activityId) {
        // Uses the current user's id as the uid.
        openCpMemory(context, activityId, UserManager.getInstance().getUserId());
    }

    public static void openCpMemory(final Context context, final String activityId, final String uid) {
        String cpGuideUrl = HostManager.getInstance().buildUrl(HostType.H5_HOST, "cp/cp_memory", false);

        StringBuilder sb = new StringBuilder(cpGuideUrl);
        // With uid 42 and activity 7, the URL ends in "cp/cp_memory?uuid=42&activity_id=7".
        sb.append("?uuid=").append(uid).append("&activity_id=").append(activityId);

        Intent intent = new Intent(context, WebViewActivity.class);
        // The page URL and the mini-app flag are passed as intent extras for WebViewActivity to
        // read.
        intent.putExtra("content_url", sb.toString());
        intent.putExtra("h5_as_mini_app", true);
        context.startActivity(intent);
   }
}
