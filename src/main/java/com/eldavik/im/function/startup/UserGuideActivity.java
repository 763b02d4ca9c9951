/*
 * Landing screen for users without a session, offering WeChat login or the phone login and
 * registration screen. onCreate() marks the guide as shown for the current app version, registers
 * the WeChat helper and the EventBus, reports a page view and plays the guide animation. onStart()
 * and onStop() bracket each visible period to report its duration. A WeChat login shows a blocking
 * progress dialog that onWXEvent() removes when the result arrives; on cancel or failure it shows
 * a notice that dismisses itself.
 */
package com.eldavik.im.function.startup;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.eldavik.im.R;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.base.widget.GifLoadingView;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.me.dialog.FirstInAuthorizationDialog;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.wxapi.WechatEvent;
import com.eldavik.im.wxapi.WechatHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserGuideActivity extends BaseActivity {

    public static final String EXTRA_SHOW_GUIDE = "show_guide";
    public static final String EXTRA_LOG_GUIDE = "log_guide";
    private static final long DELAY_TIME = 5 * 1000;
    /**
     * Set in onCreate() and cleared in onDestroy(), so it holds only the most recently created
     * guide, and finishGuide() does nothing when none is alive.
     */
    private static UserGuideActivity instance = null;
    private WechatHelper wechatHelper;

    @BindView(R.id.loading_view_guide)
    GifLoadingView mGuideLoadingView;

    private ProgressDialog progressDialog;

    private Handler timeoutHandler;
    private View bottomLayout;
    private TextView wechatText;
    private boolean fromLogGuide = false;

    private long startTime;

    /**
     * Static so code without a reference to the activity can close the guide.
     */
    public static void finishGuide() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_user_guide);
        fromLogGuide = getIntent().getBooleanExtra(EXTRA_LOG_GUIDE, false);
        bottomLayout = findViewById(R.id.bottom_layout);
        wechatHelper = new WechatHelper(this);
        wechatHelper.register();

        wechatText = (TextView) findViewById(R.id.txt_wechat);

        // has show user guide
        String currentAppVersion = AppUtils.getAppVersionName(this);
        // The key includes the app version name, so after an upgrade this flag starts unset again
        // for the new version.
        PreferenceHelper.getDefault().putBoolean("has_show_guide_" + currentAppVersion, true);
        EventBus.getDefault().register(this);
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "pg_guide");
        map.put("count", 1);
        ReportManager.getInstance().report("count", map);

        mGuideLoadingView.loadAsset("user_guide.gif");
        mGuideLoadingView.show();

        FirstInAuthorizationDialog.showIfFirstTime(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on each start, so onStop() reports one visible period. For example, a start at
        // 10,000 ms and a stop at 25,000 ms report 15,000.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes any progress dialog so it does not stay attached while the activity is not
        // visible.
        hideLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "pg_guide_duration");
        map.put("duration", System.currentTimeMillis() - startTime);
        ReportManager.getInstance().report("duration", map);
    }

    @Override
    protected void onDestroy() {
        mGuideLoadingView.hide();
        EventBus.getDefault().unregister(this);
        hideLoading();
        wechatHelper.release();
        instance = null;
        // Pending auto-dismiss callbacks are dropped so they cannot run against a dialog after the
        // activity is destroyed.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        super.onDestroy();
    }

    public void toWechat(View view) {
        // When WeChat is not installed, a dialog offers phone login instead, and its cancel button
        // only closes the dialog.
        if (wechatHelper.isWechatInstalled()) {
            showLoading();
            // The loading dialog stays up until onWXEvent() or onStop() hides it.
            wechatHelper.login();
            HashMap<String, Object> map = new HashMap<>();
            map.put("event", "wechat_login_clk_v2");
            map.put("count", 1);
            ReportManager.getInstance().report("login", map);
        } else {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(UserGuideActivity.this)
                    .setMessage(getResources().getString(R.string.setting_account_wechat_not_installed_title))
                    .setTitleRes(R.string.setting_account_wechat_not_installed_msg)
                    .setConfirmButtonRes(R.string.welcome_input_phone_login, new CommonDialog.ConfirmListener() {
                        @Override
                        public void onClick() {
                            toLoginOrRegister(null);
                        }
                    })
                    .setCancelButtonRes(R.string.cancel, new CommonDialog.CancelListener() {
                        @Override
                        public void onClick() {
                            //do nothing
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * The View parameter is not read, which lets the dialog in toWechat() call this with null. The
     * guide itself is not finished here.
     */
    public void toLoginOrRegister(View view) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtra("extra.binding", false);
        startActivity(intent);
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "login_clk");
        map.put("count", 1);
        ReportManager.getInstance().report("count", map);
    }

    /**
     * The handler is created lazily on the main looper and recreated after cancelTimeout() has
     * cleared it.
     */
    private void scheduleTimeout(Runnable timeoutRunnable) {
        if (timeoutHandler == null) {
            timeoutHandler = new Handler(getMainLooper());
        }
        timeoutHandler.postDelayed(timeoutRunnable, DELAY_TIME);
    }

    /**
     * Removes every pending callback on the handler, not just the last one scheduled, and then
     * drops the handler.
     */
    private void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    private void showLoading() {
        if (progressDialog == null) {
            // Made non-cancelable so neither the back key nor an outside touch can hide it; only
            // hideLoading() removes it.
            progressDialog = new ProgressDialog(UserGuideActivity.this, R.style.ProgressDialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            // The layout is set after show() because ProgressDialog builds its own view when first
            // shown, which would otherwise replace this layout.
            progressDialog.show();
            progressDialog.setContentView(R.layout.simple_progress_dialog_loading);
        }
    }

    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXEvent(WechatEvent event) {
        // Every WeChat event ends the loading state, including a successful one.
        hideLoading();
        if (event == WechatEvent.WX_AUTH_CANCELED || event == WechatEvent.WX_AUTH_FAILED) {
            final CommonDialog dialog = new CommonDialog.CommonDialogBuilder(UserGuideActivity.this)
                    .setMessage("未能成功绑定")
                    .setTitle("请在跳转微信后点击“确认登录”")
                    .setConfirmButtonRes(R.string.btg_global_confirm, (CommonDialog.ConfirmListener) null)
                    .create();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelTimeout();
                }
            });

            // Example: if the user closes the notice after 2 s, onDismiss cancels the pending 5 s
            // timeout. If the user does not, the timeout dismisses it at 5 s and onDismiss then
            // clears the handler.
            scheduleTimeout(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
