package com.eldavik.im.publics.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.core.network.miniapp.model.MiniAppEvent;
import com.eldavik.im.core.network.miniapp.model.MiniAppListModel;
import com.eldavik.im.core.network.miniapp.model.MiniAppLocalModel;
import com.eldavik.im.core.network.miniapp.service.MiniAppUpdateService;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.VersionUtils;
import com.eldavik.im.function.miniapp.MiniAppApiClient;
import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.publics.dialog.CommonDialog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MiniAppWebView extends RGWebView implements BaseActivity.DestroyListener,
        MiniAppApiClient.AuthorityProvider {
    private MiniAppApiClient apiClient;
    private MiniAppManager miniAppManager;
    /**
     * Set by loadApp and compared with event ids, so only events for the shown app are handled.
     */
    private int miniAppId;
    /**
     * Set only by loadAppByName; it lets an Updated event match by name when the ids differ.
     */
    private String miniAppName;
    private BaseActivity activity;
    /**
     * Name of the package version directory last opened. getPackageMessage reads it to find
     * package.json, and it is null until a local page loads.
     */
    private String version;
    /**
     * Kept so that a load triggered by an Updated event reuses the same parameters.
     */
    private Map<String, String> queryParams;
    private MiniAppApiClient.MiniAppCallBack callBack;
    private float touchDownX, touchDownY;

    /**
     * Set just before a local page is loaded. While it is false, Updated events load the app and
     * download progress shows the activity's loading state.
     */
    private boolean urlLoaded = false;

    public MiniAppWebView(Context context) {
        super(context);
        init(context);
    }

    public MiniAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiniAppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            // The component is fetched by index and cast; getPackageMessage repeats the same
            // lookup.
            miniAppManager = (MiniAppManager) activity.getStartupComponent().getComponent(3);
            apiClient = new MiniAppApiClient(this);
            callBack = new BaseMiniAppWebViewCallback();
            apiClient.setCallBack(callBack);
            apiClient.setAuthorityProvider(this);
            getSettings().setJavaScriptEnabled(true);
            getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Page scripts call the api client through the global object named AndroidBridge.
            addJavascriptInterface(apiClient, "AndroidBridge");
            // Registration happens only in this branch; onDestroyed pairs it with the unregister
            // call.
            EventBus.getDefault().register(this);
        } else {
            TaggedLogger.getInstance().warn("MiniAppWebView", "MiniAppWebView must create in com.rooogoo.im.core.component.BaseActivity");
        }
        // This runs after the parent constructor has set its own client, so it replaces that
        // client. Being an RGWebViewClient subclass, it keeps the URL filtering and adds a layout
        // request once a page finishes.
        setWebViewClient(new RGWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MiniAppWebView.this.requestLayout();
            }
        });
    }

    public MiniAppApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Looks up the app in the manager's list, then in the bundled assets, and does nothing if
     * neither knows the id. An update check starts when the newest package directory has no local
     * model or when the listed version compares higher than the local one. The existing package
     * still opens at once if its directory exists, and a later Updated event loads only if nothing
     * was opened.
     */
    public void loadApp(int appId, Map<String, String> queryParams) {
        if (miniAppManager != null) {
            this.miniAppId = appId;
            this.queryParams = queryParams;
            MiniAppListModel.MiniAppInfoModel appInfo = miniAppManager.getMiniAppInfoById(miniAppId);
            if (appInfo == null) {
                appInfo = miniAppManager.getAssetMiniAppInfoById(miniAppId);
            }
            if (null != appInfo) {
                MiniAppLocalModel localModel = null;
                File latestFile = miniAppManager.getLatestPackageDir(miniAppId);
                if (latestFile != null && latestFile.exists()) {
                    localModel = miniAppManager.getLocalModel(miniAppId, latestFile.getName());
                }
                if (localModel == null || VersionUtils.compareVersions(appInfo.miniapp_package.version, localModel.version).first > 0) {
                    //开始更新
                    MiniAppUpdateService.startCheckUpdate(getContext(), miniAppId, true);
                }
                if (latestFile != null && latestFile.exists()) {
                    loadLocalPage(appId, latestFile.getName());
                }
            }
        } else {
            TaggedLogger.getInstance().warn("MiniAppWebView", "miniAppManager not initial");
        }
    }

    public void loadApp(MiniAppPage page, Map<String, String> queryParams) {
        loadAppByName(page.getFullName(), queryParams);
    }

    /**
     * Finds the id whose name equals appName and delegates to loadApp. The cached list is searched
     * first. When the cached list is null, an app list fetch is started; in that case, or when the
     * name is absent, the bundled asset list is searched. If no list contains the name, nothing
     * loads, but miniAppName is kept, so a later Updated event for that name can still load the
     * app.
     */
    public void loadAppByName(String appName, Map<String, String> queryParams) {
        if (miniAppManager != null) {
            this.miniAppName = appName;
            this.queryParams = queryParams;
            if (miniAppManager.getMiniAppList() != null) {
                List<MiniAppListModel.MiniAppInfoModel> infoModels = miniAppManager.getMiniAppList().items;
                for (MiniAppListModel.MiniAppInfoModel model : infoModels) {
                    if (appName.equals(model.name)) {
                        loadApp(model.id, queryParams);
                        return;
                    }
                }
            } else {
                MiniAppUpdateService.startFetchAppList(getContext().getApplicationContext());
            }
            MiniAppListModel listModel = miniAppManager.loadListFromAssets();
            if (listModel == null) {
                return;
            }
            List<MiniAppListModel.MiniAppInfoModel> infoModels = listModel.items;
            for (MiniAppListModel.MiniAppInfoModel model : infoModels) {
                if (appName.equals(model.name)) {
                    loadApp(model.id, queryParams);
                    return;
                }
            }
        } else {
            TaggedLogger.getInstance().warn("MiniAppWebView", "miniAppManager not initial");
        }
    }

    /**
     * Opens the main file named in the local model only when both package.json and the local model
     * exist for that version directory; otherwise it returns without loading. If the main file
     * itself is missing, a package download starts instead and urlLoaded stays false, so a later
     * Updated event can still load it.
     */
    private void loadLocalPage(int appId, String versionDirName) {
        if (miniAppManager != null) {
            this.version = versionDirName;
            File packageDir = miniAppManager.getMiniAppDir(appId, versionDirName);
            File packageJsonFile = new File(packageDir + "/package.json");
            MiniAppLocalModel localModel = miniAppManager.getLocalModel(appId, versionDirName);
            if (packageJsonFile.exists() && localModel != null) {
                if (miniAppManager.getMiniAppList() != null) {
                    if (null == miniAppManager.getMiniAppInfoById(appId) ||
                            miniAppManager.getMiniAppInfoById(appId).end_effective_at >= System.currentTimeMillis()) {
                        EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.OutOfDate, appId, "", true));
                    }
                }
                String indexPath = localModel.main;
                String path = new StringBuilder(packageDir.getAbsolutePath()).append("/").append(indexPath).toString();
                File indexFile = new File(path);
                if (indexFile.exists()) {
                    StringBuilder pathBuilder = new StringBuilder();
                    pathBuilder.append("file://").append(packageDir).append("/").append(indexPath);
                    // Parameters are appended as given, in the map's iteration order: {a=1, b=2}
                    // with main file index.html yields .../index.html?a=1&b=2.
                    if (queryParams != null && queryParams.size() > 0) {
                        StringBuilder sb = pathBuilder;
                        Set<String> keys = queryParams.keySet();
                        boolean isFirst = true;
                        for (String key : keys) {
                            if (isFirst) {
                                sb = sb.append("?");
                                isFirst = false;
                            } else {
                                sb = sb.append("&");
                            }
                            sb.append(key)
                                    .append("=")
                                    .append(queryParams.get(key));
                        }
                    }
                    // Set before loadUrl, so an Updated event that arrives during the load does
                    // not start a second load.
                    urlLoaded = true;
                    loadUrl(pathBuilder.toString());
                } else {
                    MiniAppUpdateService.startDownload(getContext().getApplicationContext(), appId, false);
                }
            }
        } else {
            TaggedLogger.getInstance().warn("MiniAppWebView", "miniAppManager not initial");
        }
    }

    /**
     * Claims every touch, so events go to this view's onTouchEvent rather than to child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        // A move counts as horizontal when, measured from the down event, it is more than three
        // times wider than tall: dx 40 and dy 10 gives a ratio of 4. The parent is then asked not
        // to intercept, which keeps horizontal swipes in the page. The dy threshold avoids
        // dividing by zero, so a move with no vertical change never triggers this.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) {
                float dy = Math.abs(event.getY() - touchDownY);
                float dx = Math.abs(event.getX() - touchDownX);
                if (dy > 0.001 && (dx / dy) > 3) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Needs a BaseActivity context, because init creates apiClient only in that case.
     */
    public void setMiniAppCallBack(MiniAppApiClient.MiniAppCallBack callBack) {
        this.callBack = callBack;
        apiClient.setCallBack(this.callBack);
    }

    public MiniAppApiClient.MiniAppCallBack getMiniAppCallBack() {
        return callBack;
    }


    @Override
    public boolean isAuthorized() {
        return true;
    }

    /**
     * Runs when the hosting BaseActivity is destroyed. The parent clears the page first, and then
     * this view stops receiving mini app events.
     */
    @Override
    public void onDestroyed() {
        super.onDestroyed();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. miniAppManager is only set together with activity, so activity
     * is non-null once the null check below passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiniAppEventReceived(MiniAppEvent event) {
        if (null == event) {
            return;
        }

        if (miniAppManager == null) {
            return;
        }

        switch (event.type) {
            case Updated:
                MiniAppListModel.MiniAppInfoModel updatedApp = miniAppManager.getMiniAppInfoById(event.miniappId);
                // Ignores updates for other apps, unless the updated app's listed name equals the
                // name passed to loadAppByName.
                if (event.miniappId != this.miniAppId &&
                        (updatedApp == null || !(updatedApp.name.equals(miniAppName)))) {
                    return;
                }
                //更新成功
                if (event.ok && !isDestroyed() && !urlLoaded) {
                    loadApp(event.miniappId, this.queryParams);
                }
                if (activity.isLoadingShowing()) {
                    activity.onStatusBarChanged(false);
                }
                break;
            // Shows the activity's loading state while this app's package downloads and no page is
            // open yet.
            case DownloadProgress:
                if (event.miniappId == miniAppId) {
                    if (activity != null && !activity.isLoadingShowing() && !urlLoaded) {
                        activity.onStatusBarChanged(true);
                    }
                }
                break;

            case NeedUpdateApi:
                // Only informs the user through a confirm dialog; the dismiss listener does
                // nothing.
                if (event.miniappId == miniAppId) {
                    //弹窗提示
                    final CommonDialog dialog = new CommonDialog(getContext());
                    dialog.setMessage(getContext().getString(R.string.mini_app_need_update_app));
                    dialog.setConfirmText(getContext().getString(R.string.confirm));
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                        }
                    });
                }
                break;

            case OutOfDate:
                if (event.miniappId == miniAppId) {
                }
                break;
            case SignatureError:
                //签名错误
                if (event.miniappId == miniAppId) {
                    Toast.makeText(getContext(), R.string.data_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case AlertDownload:
                // Starts the package download for the shown app.
                if (event.miniappId == miniAppId) {
                    MiniAppUpdateService.startDownload(getContext().getApplicationContext(), event.miniappId, false);
                }
                break;
        }
    }

    /**
     * Default bridge callback. It answers package.json requests for the shown version and ends the
     * hosting activity when the page asks to close.
     */
    public class BaseMiniAppWebViewCallback extends MiniAppApiClient.MiniAppCallBackDefault {
        /**
         * 得到package.json
         */
        @Override
        public String getPackageMessage() {
            // Returns null when the context is not a BaseActivity or has no startup component.
            // version is null until a local page has loaded.
            Context context = getContext();
            if (context instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) context;
                if (baseActivity.getStartupComponent() != null) {
                    MiniAppManager miniAppManager = (MiniAppManager) baseActivity.getStartupComponent().getComponent(3);
                    return miniAppManager.readPackageJson(miniAppId, version);
                }
            }
            return null;
        }

        @Override
        public void close(final String jsonStr) {
            super.close(jsonStr);
            // The result is set through the UI thread, and finish is posted in finally, so the
            // activity closes even when the JSON fails to parse; the result is queued first. A
            // result of "ok" returns the raw JSON as the "result" extra, "cancel" returns
            // RESULT_CANCELED, and any other value leaves the result untouched.
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                final String result = jsonObject.optString("result");
                final Activity activity = getActivity();
                if (activity != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("ok".equals(result)) {
                                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", jsonStr));
                            } else if ("cancel".equals(result)) {
                                activity.setResult(Activity.RESULT_CANCELED);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Logger.error("MiniAppWebView", "close", e);
            } finally {
                postFinishActivity();
            }

        }

        private void postFinishActivity() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }

        protected void runOnUiThread(final Runnable action) {
            // Drops the action when the context is not an Activity. Otherwise
            // Activity.runOnUiThread runs it at once if already on the UI thread, or posts it
            // there.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        action.run();
                    }
                });
            }
        }

        private Activity getActivity() {
            return getContext() instanceof Activity ? (Activity) getContext() : null;
        }

        @Override
        public String saveSearchChoice(String options) {
            TaggedLogger.getInstance().debug("MiniAppWebView", "saveSearchChoice");
            return super.saveSearchChoice(options);
        }
    }
}
