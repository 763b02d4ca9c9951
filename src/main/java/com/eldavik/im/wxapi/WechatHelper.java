package com.eldavik.im.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.AppMetaData;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Signs in with WeChat, binds a WeChat account to the signed-in user, and binds a phone to a
 * WeChat sign-in. WeChat answers an authorization request through WXEntryActivity; the server
 * turns the code it gives into a sign-in or a binding.
 */
public class WechatHelper {

    private static final String TAG = "WechatHelper";

    /** The helper whose authorization request is pending. */
    private static WechatHelper pending;
    /** The WeChat profile of the last WeChat sign-in, kept for the registration form. */
    private static WechatUser wechatUser;

    private final Activity activity;
    private final IWXAPI api;
    private final String appId;
    private boolean signIn;
    /** The state sent with the pending request; WeChat's answer must carry it back. */
    private String state;

    public WechatHelper(Activity activity) {
        this.activity = activity;
        this.appId = AppMetaData.getWxAppId();
        this.api = WXAPIFactory.createWXAPI(activity, appId, true);
    }

    public void register() {
        api.registerApp(appId);
    }

    public void release() {
        if (pending == this) {
            pending = null;
        }
        api.unregisterApp();
    }

    public void unregister() {
        release();
    }

    public boolean isWechatInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Signs in with WeChat.
     */
    public void login() {
        signIn = true;
        sendAuthRequest();
    }

    /**
     * Binds a WeChat account to the signed-in user.
     */
    public void requestAuth() {
        signIn = false;
        sendAuthRequest();
    }

    private void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state = String.valueOf(System.currentTimeMillis());
        pending = this;
        if (!api.sendReq(req)) {
            pending = null;
            EventBus.getDefault().post(WechatEvent.WX_AUTH_FAILED);
        }
    }

    /**
     * The WeChat profile of the last WeChat sign-in, or null.
     */
    public WechatUser getWechatUser() {
        return wechatUser;
    }

    /**
     * WXEntryActivity hands WeChat's answer over here. An answer without the pending request's
     * state is refused.
     */
    static void onAuthResponse(int errCode, String code, String state) {
        WechatHelper helper = pending;
        pending = null;
        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            EventBus.getDefault().post(WechatEvent.WX_AUTH_CANCELED);
        } else if (errCode != BaseResp.ErrCode.ERR_OK || helper == null || !helper.state.equals(state)) {
            EventBus.getDefault().post(WechatEvent.WX_AUTH_FAILED);
        } else if (helper.signIn) {
            helper.signInWithCode(code);
        } else {
            helper.bindWithCode(code);
        }
    }

    private void signInWithCode(String code) {
        RetryRequest<WechatLoginResponse> request = new RetryRequest<>(WechatLoginResponse.class,
                OkHttpUtils.post().addParams("code", code));
        request.setRetryEnabled(false);
        request.request(HostType.BUSINESS_HOST, activity.getString(R.string.url_wechat_login), new ResultCallback<WechatLoginResponse>() {
            @Override
            public void onSuccess(WechatLoginResponse response) {
                if (response == null || !response.isSuccess()) {
                    EventBus.getDefault().post(WechatEvent.WX_AUTH_FAILED);
                    return;
                }
                wechatUser = response.wechat_user;
                EventBus.getDefault().post(WechatEvent.WX_AUTH_SUCCESS);
                Intent intent;
                if (response.phone_binded) {
                    // Signed in: the start screen syncs the user and routes on.
                    intent = new Intent(activity, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent = new Intent(activity, WelcomeActivity.class);
                    intent.putExtra("extra.binding", true);
                }
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(WechatLoginResponse response, Throwable throwable) {
                Logger.warn(TAG, "WeChat sign-in failed");
                EventBus.getDefault().post(WechatEvent.WX_AUTH_FAILED);
            }
        });
    }

    private void bindWithCode(String code) {
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class,
                OkHttpUtils.post().addParams("code", code));
        request.request(HostType.BUSINESS_HOST, activity.getString(R.string.url_wechat_bind), new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel response) {
                if (response == null || !response.isSuccess()) {
                    EventBus.getDefault().post(WechatEvent.WX_AUTH_FAILED);
                    return;
                }
                // The profile is read again for the bound WeChat name before anyone is told.
                UserManager.getInstance().fetchMyUserInfo(new ResultCallback<MyUserInfoResponseModel>() {
                    @Override
                    public void onSuccess(MyUserInfoResponseModel info) {
                        EventBus.getDefault().post(WechatEvent.WX_AUTH_SUCCESS);
                    }

                    @Override
                    public void onFailure(MyUserInfoResponseModel info, Throwable throwable) {
                        EventBus.getDefault().post(WechatEvent.WX_AUTH_SUCCESS);
                    }
                });
            }

            @Override
            public void onFailure(CommonResponseModel response, Throwable throwable) {
                EventBus.getDefault().post(WechatEvent.WX_AUTH_FAILED);
            }
        });
    }

    /**
     * Binds the phone whose SMS code was checked to the account of the last WeChat sign-in.
     */
    public void bindPhone(String validateCode, String phoneNo, String countryCode, ResultCallback<CommonResponseModel> callback) {
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class,
                OkHttpUtils.post()
                        .addParams("validate_code", validateCode)
                        .addParams("phone_no", phoneNo)
                        .addParams("country_code", countryCode));
        request.setRetryEnabled(false);
        request.request(HostType.BUSINESS_HOST, activity.getString(R.string.url_wechat_bind_phone), callback);
    }

    /**
     * Takes the WeChat account off the signed-in user.
     */
    public void unbind(ResultCallback<CommonResponseModel> callback) {
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, OkHttpUtils.post());
        request.request(HostType.BUSINESS_HOST, activity.getString(R.string.url_wechat_unbind), callback);
    }
}
