/*
 * Keeps the application context and starts the push client in init, which must run before
 * bindRegistrationId; without it, binding returns at once. Binding looks for the registration id
 * first in the default preferences and then from the push client. It passes the id to UserManager,
 * and the outcome is only logged.
 */
package com.eldavik.im.core.push;

import android.content.Context;
import android.text.TextUtils;

import com.eldavik.im.core.support.PreferenceHelper;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push service and ties this device's push registration id to the signed-in user.
 */
public class PushController {

    private static final PushController instance = new PushController();

    private Context context;

    public static PushController getInstance() {
        return instance;
    }

    private PushController() {
    }

    public void init(Context context) {
        // The application context is kept instead of the one passed in, so the singleton never
        // holds on to a screen.
        this.context = context.getApplicationContext();
        JPushInterface.init(this.context);
    }

    /**
     * Sends the registration id to the server; without one yet, the push receiver sends it when it
     * arrives.
     */
    public void bindRegistrationId() {
        // Nothing is sent before init has run.
        if (context == null) {
            return;
        }
        // The push receiver keeps the id it was given; the push client knows it too.
        String registrationId = PreferenceHelper.getDefault().getString("rugu_jiguang_push_id", "");
        if (TextUtils.isEmpty(registrationId)) {
            // Falls back to the push client only when the stored value is missing or empty.
            registrationId = JPushInterface.getRegistrationID(context);
        }
        if (TextUtils.isEmpty(registrationId)) {
            Logger.info("PushController", "no push registration id yet");
            return;
        }
        // Neither result is passed on or retried here; success and failure are only logged.
        UserManager.getInstance().registerPushId(registrationId, new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel response) {
                Logger.info("PushController", "push id bound");
            }

            @Override
            public void onFailure(CommonResponseModel response, Throwable throwable) {
                Logger.warn("PushController", "binding push id failed");
            }
        });
    }
}
