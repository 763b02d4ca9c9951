/*
 * Carries one phone verification flow: the caller sets the country code and number, asks the
 * business host to send a code, then submits the code the user typed for checking. The number and
 * the last code live on the instance, so setCountryAndPhone must come before sendVerifyCode,
 * verifyCode or verifyWxCode. Each request posts through RetryRequest and hands its result to the
 * caller's callback.
 */
package com.eldavik.im.core.component.security.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.model.VerificationResponseModel;
import com.eldavik.im.core.component.security.user.model.SendVerifyCodeResponseModel;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.ResultCallback;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 管理手机号验证的流程
 */
public class PhoneVerifyManager {

    private Context context;

    private String countryCode;
    private String phoneNo;
    private String validateCode;

    /**
     * Wall-clock milliseconds of the last send the server accepted; 0 until one succeeds.
     */
    private long lastSendTime = 0;

    /**
     * The context is kept to look up request URLs from string resources.
     */
    public PhoneVerifyManager(@NonNull Context context) {
        this.context = context;

        countryCode = null;
        phoneNo = null;
        validateCode = null;
    }

    public void setCountryAndPhone(String countryCode, String phoneNo) {
        this.countryCode = countryCode;
        this.phoneNo = phoneNo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public void sendVerifyCode(final ResultCallback<SendVerifyCodeResponseModel> callback) {
        // With an empty country code or number nothing is sent and the callback is never called,
        // so a caller waiting on it must check the inputs first.
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phoneNo)) {
            new RetryRequest<>(
                    SendVerifyCodeResponseModel.class,
                    OkHttpUtils.post()
                            .addParams("country_code", countryCode)
                            .addParams("phone_no", phoneNo)
            ).request(HostType.BUSINESS_HOST, context.getString(R.string.url_send_validate_code), new ResultCallback<SendVerifyCodeResponseModel>() {
                @Override
                public void onSuccess(SendVerifyCodeResponseModel response) {
                    // Stamped only on success, so a failed send leaves the previous time.
                    lastSendTime = System.currentTimeMillis();
                    // A null callback is allowed; the result is then dropped.
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(SendVerifyCodeResponseModel response, Throwable cause) {
                    if (callback != null) {
                        callback.onFailure(response, cause);
                    }
                }
            });
        }
    }

    public void verifyCode(@NonNull String code, final ResultCallback<VerificationResponseModel> callback) {
        // The code is stored before posting, so getValidateCode shows the last code submitted even
        // if the request fails; the country code and number go out as they were last set.
        this.validateCode = code;
        new RetryRequest<>(
                VerificationResponseModel.class,
                OkHttpUtils.post()
                        .addParams("country_code", countryCode)
                        .addParams("phone_no", phoneNo)
                        .addParams("validate_code", validateCode)
        ).request(HostType.BUSINESS_HOST, context.getString(R.string.url_valid_code), callback);
    }

    /**
     * Same parameters as verifyCode, posted to a separate check URL resource.
     */
    public void verifyWxCode(String code, final ResultCallback<VerificationResponseModel> callback) {
        this.validateCode = code;
        new RetryRequest<>(
                VerificationResponseModel.class,
                OkHttpUtils.post()
                        .addParams("country_code", countryCode)
                        .addParams("phone_no", phoneNo)
                        .addParams("validate_code", validateCode)
        ).request(HostType.BUSINESS_HOST, context.getString(R.string.url_valid_wx_code), callback);
    }

}
