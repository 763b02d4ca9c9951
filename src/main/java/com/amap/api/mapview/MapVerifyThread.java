/*
 * Runs SDK verification once on a background thread when networking is enabled. It builds auth
 * info, loads remote configuration and reports a failed auth status to the delegate's main
 * handler. It then applies the result: the upload switch, a module config task, log settings saved
 * to preferences, and an update download. Finally it stores the auth info in MapConfig,
 * initialises error reporting and clears the delegate's low-frame mode. Any throwable is logged
 * and ends the run.
 */
package com.amap.api.mapview;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.core.AuthInfo2;
import com.amap.api.core.ConfigLoader;
import com.amap.api.core.DownloadInfo;
import com.amap.api.core.DownloadTask;
import com.amap.api.core.ErrorReporter;
import com.amap.api.core.ExceptionUploader;
import com.amap.api.core.ModuleConfigTask;
import com.amap.api.core.PreferenceStore;
import com.amap.api.core.SdkContext;
import com.amap.api.maps.MapsInitializer;

import org.json.JSONObject;

public class MapVerifyThread extends Thread {
    /**
     * 上下文
     */
    private Context context;
    private MapDelegate mapDelegate;

    /**
     * 构造函数
     */
    public MapVerifyThread(Context context, MapDelegate delegate) {
        this.context = context;
        this.mapDelegate = delegate;
    }

    @Override
    public void run() {
        try {
            // With networking off the thread returns at once, so MapConfig.authInfo stays unset
            // and low-frame mode is not cleared.
            if (!MapsInitializer.getNetWorkEnable()) {
                return;
            } else {
                AuthInfo2.AuthInfoBuilder builder = new AuthInfo2.AuthInfoBuilder("3dmap", "5.0.0", MapConfig.mapSdkName);
                builder.setPackages(new String[]{"com.amap.api.maps", "com.amap.api.mapcore", "com.autonavi.amap.mapcore"});
                AuthInfo2 authInfo = builder.build();
                // Joins the three fields with semicolons, giving "002;11K;001".
                String param = new StringBuilder().append("002").append(";").append("11K").append(";").append("001").toString();
                ConfigLoader.ConfigResult configResult = ConfigLoader.loadConfig(context, SdkContext.getSdkInfo(), param, null);
                // Any auth status other than 1 sends a message with what = 2 to the main handler,
                // carrying the loader's message text when there is one.
                if (ConfigLoader.authStatus != 1) {
                    Message message = mapDelegate.getMainHandler().obtainMessage();
                    message.what = 2;
                    if (configResult.message != null) {
                        message.obj = configResult.message;
                    }
                    mapDelegate.getMainHandler().sendMessage(message);
                }

                if (configResult != null && configResult.logConfig != null) {
                    SdkContext.getSdkInfo().setUploadEnabled(configResult.logConfig.enabled);
                }

                if (configResult != null && configResult.moduleConfig != null) {
                    ModuleConfigTask moduleConfigTask = new ModuleConfigTask(context, "3dmap", configResult.moduleConfig.key, configResult.moduleConfig.value);
                    moduleConfigTask.start();
                }

                // Any failure inside loadConfigData is caught there, so the update and auth steps
                // below still run.
                loadConfigData(configResult);

                if (configResult != null && configResult.updateInfo != null) {
                    ConfigLoader.ConfigResult.UpdateInfo result = configResult.updateInfo;
                    if (result != null) {
                        String md5 = result.md5;
                        String url = result.url;
                        String version = result.version;
                        // Full download info is used only when md5, url and version are all
                        // non-empty; otherwise a DownloadTask still starts, with null info.
                        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)) {
                            DownloadInfo downloadInfo = new DownloadInfo(url, md5, version);
                            DownloadTask ds = new DownloadTask(context, downloadInfo, SdkContext.getSdkInfo());
                            ds.start();
                        } else {
                            DownloadTask ds = new DownloadTask(context, null, SdkContext.getSdkInfo());
                            ds.start();
                        }
                    } else {
                        DownloadTask ds = new DownloadTask(context, null, SdkContext.getSdkInfo());
                        ds.start();
                    }
                }
                // Set only after the config steps finish; an exception earlier leaves the previous
                // value in place.
                MapConfig.authInfo = authInfo;

                ErrorReporter.init(context, authInfo);
                // 停止线程
                interrupt();
                // Still runs after interrupt(), because interrupting the current thread only sets
                // its interrupt flag.
                mapDelegate.setRunLowFrame(false);
            }
        } catch (Throwable e) {
            interrupt();
            ErrorReporter.logException(e, "AMapDelegateImpGLSurfaceView", "mVerfy");
            e.printStackTrace();
        }
    }

    private void loadConfigData(ConfigLoader.ConfigResult data) {
        try {
            // Without a log config, nothing is written to preferences.
            if (data.logConfig == null) {
                return;
            }
            boolean ueconfig = data.logConfig.enabled;
            PreferenceStore.putBoolean(context, "maploc", "ue", ueconfig);
            JSONObject jsonObject = data.logConfig.config;
            // fn defaults to 1000 when absent. mpn defaults to 0 and is clamped to 30..500, so 0
            // becomes 30, 800 becomes 500 and 120 stays 120.
            int fn = jsonObject.optInt("fn", 1000);
            int mpn = jsonObject.optInt("mpn", 0);
            mpn = mpn > 500 ? 500 : mpn;
            mpn = mpn < 30 ? 30 : mpn;
            // The igu text goes to ConfigLoader.parseBoolean with false as its fallback.
            String rs = jsonObject.optString("igu");
            ExceptionUploader.configure(fn, ConfigLoader.parseBoolean(rs, false));
            PreferenceStore.putInt(context, "maploc", "opn", mpn);
        } catch (Throwable e) {
            // Logged only and not rethrown, so the caller continues.
            ErrorReporter.logException(e, "AuthUtil", "loadConfigData_uploadException");
        }
    }
}
