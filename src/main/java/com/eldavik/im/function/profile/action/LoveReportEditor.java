/*
 * Opens a web page in a web view screen. When that screen returns, it fetches the current user's
 * report from the API and dispatches it as JSON. It neither reads nor writes user info. The
 * activity is held only by a weak reference, so if it is gone or is not a BaseActivity the fetch
 * is skipped.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.LoveReportResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.function.compat.WebViewActivity;

import java.lang.ref.WeakReference;

public class LoveReportEditor extends BaseEditor {
    /**
     * A weak reference, so this editor does not keep the launching activity alive between
     * startEdit and the result.
     */
    WeakReference<Activity> activityRef;

    @Override
    public void startEdit(@NonNull Activity activity, @NonNull String key, @Nullable String value) {
        activityRef = new WeakReference<>(activity);
        String url = HostManager.getInstance().buildUrl(HostType.H5_HOST, "cp_love_app", false);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("content_url", url);
        intent.putExtra("h5_as_mini_app", true);
        activity.startActivityForResult(intent, 17);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code triggers the fetch, because the report is read from the server rather
        // than from the intent. The activity must be a BaseActivity because bindObserver comes
        // from it.
        if (requestCode == 17 && activityRef != null
                && activityRef.get() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) activityRef.get();
            String userId = UserManager.getInstance().getUserId();
            ApiServiceLocator.getService().getLoveReport(userId).subscribe(activity.bindObserver(new io.reactivex.observers.DisposableObserver() {
                @Override
                public void onNext(Object response) {
                    handleResponse((LoveReportResponse) response);
                }

                public void handleResponse(LoveReportResponse response) {
                    // A failed or empty response dispatches nothing, and onError ignores errors.
                    if (response.isSuccess() && response.report != null) {
                        dispatchValue(getKey(), new Gson().toJson(response.report));
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            }));
        }
    }
}
