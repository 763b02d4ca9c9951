/*
 * Process-wide application object. On creation it records the start time, publishes itself as a
 * static instance and registers two component implementations. It then installs a response
 * interceptor for expired sessions and picks a startup routine by process name. The interceptor
 * logs the user out on a not-logged-in response, or posts TOKEN_INVALID on an invalid token, and
 * returns true in those cases and false otherwise.
 */
package com.eldavik.im.core.component;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.eldavik.im.base.BaseApplication;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.component.security.SecurityEvent;
import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.rongcloud.RongCloudManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.helper.ActionHandler;
import com.eldavik.im.core.helper.KeywordManager;
import com.eldavik.im.core.helper.MessageSender;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.ResponseInterceptor;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.startup.process.BaseProcessInit;
import com.eldavik.im.core.startup.process.ProcessInitFactory;
import com.eldavik.im.lifecycle.ComponentRegistry;
import com.eldavik.im.function.compat.RedirectManager;

import org.greenrobot.eventbus.EventBus;

public class RooGooApplication extends BaseApplication {

    /**
     * Epoch milliseconds taken at the start of onCreate; zero until then.
     */
    public static long startTime = 0L;
    private static RooGooApplication instance;
    private BaseProcessInit startup;

    public static RooGooApplication getInstance2() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public BaseProcessInit getStartup() {
        return startup;
    }

    @Override
    public void onCreate() {
        startTime = System.currentTimeMillis();
        // Set before super.onCreate and before the startup routine runs, so getInstance2 and
        // getAppContext already return it during initialisation; both return null before onCreate.
        instance = this;
        initOptional();
        super.onCreate();

        ComponentRegistry.register(ActionHandler.class, RedirectManager.getInstance());
        ComponentRegistry.register(MessageSender.class, KeywordManager.getInstance());

        RetryRequest.setInterceptor(new ResponseInterceptor() {
            @Override
            public <T extends CommonResponseModel> boolean intercept(String url, T response, ResultCallback<T> callback) {
                // An empty URL or a null response is never intercepted and returns false.
                if (!TextUtils.isEmpty(url) && response != null) {
                    // URLs containing "logout" skip both checks, so a path such as "/user/logout"
                    // that answers not-logged-in falls through to false. The not-logged-in check
                    // runs first and returns without notifying the callback.
                    if (!url.contains("logout") && response.checkUserNotLogined()) {
                        UserManager.getInstance().logout();
                        return true;
                    }
                    // Posts the event, then fails the callback with the server message, so the
                    // caller's request still finishes.
                    if (!url.contains("logout") && response.checkTokenInvalid()) {
                        // token失效
                        EventBus.getDefault().post(SecurityEvent.TOKEN_INVALID);
                        if(callback != null) {
                            callback.onFailure(response, new Throwable(response.getMessage()));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // 根据不同的进程选择不同的ProcessHandler
        String processName = AppUtils.getCurrentProcessName(getApplicationContext());
        Logger.info("RooGooApplication", "application onCreate.process=" + processName);

        // create may return null for a process name, in which case init is skipped and getStartup
        // returns null.
        startup = ProcessInitFactory.create(this, processName);
        if (startup != null) {
            startup.init();
        }
    }

    private void initOptional() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes from secondary
        // dex files are loadable when onCreate starts.
        MultiDex.install(this); //Dex拆包
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters the two managers from EventBus and stops the startup routine if one was
        // created.
        EventBus.getDefault().unregister(SecurityManager.getInstance());
        EventBus.getDefault().unregister(RongCloudManager.getInstance());
        if (startup != null) {
            startup.onStop();
        }
    }
}
