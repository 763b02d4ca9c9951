/*
 * Process-wide singleton that asks the verify host whether the installed app version has an
 * upgrade. checkUpdate sends the version name, the platform and the channel alias as query
 * parameters through a RetryRequest. On success it stores the checked version and the returned
 * update status, URL and release note in the default preferences. A failure is only logged, and
 * nothing is returned to the caller.
 */
package com.eldavik.im.core.upgrade;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.component.security.model.VersionCheckResponseModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.PreferenceHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

/**
 * 升级管理组件
 */
public final class UpgradeManager {

    private static volatile UpgradeManager instance;

    private final Context context;

    private UpgradeManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: the volatile field makes the fully built instance visible to
     * other threads. The second null test inside the lock stops two racing callers from both
     * creating one. After the first call, the context argument is ignored.
     */
    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    // The application context is held instead of the caller's, so this long-lived
                    // singleton does not keep an Activity alive.
                    instance = new UpgradeManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void checkUpdate() {
        //获取的版本信息
        final String alias = AppUtils.getUmengChannel(context);
        final String appVersion = AppUtils.getAppVersionName(context);
        GetBuilder builder = OkHttpUtils.get()
                .addParams("app_version", appVersion)
                .addParams("os_platform", "android")
                .addParams("app_source", alias);
        RetryRequest<VersionCheckResponseModel> request =
                new RetryRequest<VersionCheckResponseModel>(VersionCheckResponseModel.class, builder);
        String url = context.getString(R.string.url_service_info_with_channel);
        request.request(HostType.VERIFY_HOST, url, new ResultCallback<VersionCheckResponseModel>() {
            @Override
            public void onSuccess(VersionCheckResponseModel data) {
                // Each success overwrites all four keys, so they describe the latest successful
                // check; a failed check leaves the previous values in place.
                PreferenceHelper.getDefault().putString("upgrade_old_version", appVersion);
                PreferenceHelper.getDefault().putInt("upgrade_type", data.update_status);
                PreferenceHelper.getDefault().putString("upgrade_url", data.update_url);
                PreferenceHelper.getDefault().putString("upgrade_note", data.release_note);
                Logger.info("UpgradeManager", "app check update appVersion=" + appVersion + ",update_status=" + data.update_status
                        + ",update_url=" + data.update_url + ",release_note=" + data.release_note);
            }

            @Override
            public void onFailure(VersionCheckResponseModel data, Throwable error) {
                Logger.error("UpgradeManager", "app check update failed...");
            }
        });
    }
}
