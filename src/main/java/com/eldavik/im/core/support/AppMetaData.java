/*
 * Looks up values from the app's meta-data by key name, using the context from AppContext. The
 * private constants hold the key names; typed getters cover eight of them, and any other key must
 * be passed as a raw string to getMetaData or readMetaData. What a missing key returns depends on
 * AppUtils.getMetaData.
 */
package com.eldavik.im.core.support;

import android.content.Context;

import com.eldavik.im.AppContext;
import com.eldavik.im.base.util.AppUtils;

public class AppMetaData {
    /**
     * alibabaIMK and alibabaIMKey are separate constants holding different key names, so choose
     * them by value, not by name.
     */
    private static final String alibabaIMK = "com.alibaba.app.appkey";
    private static final String alibabaIMSecret = "com.alibaba.app.appsecret";

    private static final String amapKey = "com.amap.api.v2.apikey";

    private static final String miAppId = "MI_APP_ID", miAppKey = "MI_APP_KEY";

    private static final String jpushAppKey = "JPUSH_APPKEY", jpushChannel = "JPUSH_CHANNEL";

    private static final String talkingDataKey = "TD_APP_ID";
    private static final String talkingDataChannel = "TD_CHANNEL_ID";

    private static final String umengChannel = "UMENG_CHANNEL";
    // baidu mobile statistics.
    private static final String baiduAnalysysChannel = "BaiduMobAd_CHANNEL";
    private static final String baiduAnalysysKey = "BaiduMobAd_STAT_ID";

    private static final String facebookAppId = "com.facebook.sdk.ApplicationId";

    private static final String alibabaIMKey = "RONG_CLOUD_APP_KEY";
    // wx
    private static final String wxAppId = "WX_APP_ID";
    // sina
    private static final String sinaAppId = "SINA_APP_KEY";
    // token sign key.
    private static final String tokenSignKey = "TOKEN_SIGN_KEY";
    private static final String miniAppDecryptKey = "MINI_APP_DECRYPT_KEY";
    private static final String selectCaptchaId = "SELECT_CAPTCHA_ID";
    private static final String slideCaptchaId = "SLIDE_CAPTCHA_ID";

    /**
     * Gathers every key constant declared above, in declaration order; adding a key means adding
     * it here as well.
     */
    private static final String[] metaDataKeys = new String[]{
            alibabaIMK,
            alibabaIMSecret,
            amapKey,
            miAppId,
            miAppKey,
            jpushAppKey,
            jpushChannel,
            talkingDataKey,
            talkingDataChannel,
            umengChannel,
            baiduAnalysysChannel,
            baiduAnalysysKey,
            facebookAppId,
            alibabaIMKey,
            wxAppId,
            sinaAppId,
            tokenSignKey,
            miniAppDecryptKey,
            selectCaptchaId,
            slideCaptchaId};

    /**
     * Uses the application-wide context, so AppContext must be set before the first call.
     */
    public static String getMetaData(String key) {
        return readMetaData(AppContext.getContext(), key);
    }

    /**
     * Takes an explicit context for callers that hold one; the key is the meta-data name, not a
     * constant name.
     */
    public static String readMetaData(Context ctx, String key) {
        return AppUtils.getMetaData(ctx, key);
    }

    public static String getMiAppId () {
        return getMetaData(miAppId);
    }

    public static String getMiAppKey() {
        return getMetaData(miAppKey);
    }

    public static String getWxAppId() {
        return getMetaData(wxAppId);
    }

    public static String getSinaAppKey() {
        return getMetaData(sinaAppId);
    }

    /**
     * The returned value is the manifest entry itself, so it should not be logged.
     */
    public static String getTokenSignKey() {
        return getMetaData(tokenSignKey);
    }

    public static String getMiniAppDecryptKey() {
        return getMetaData(miniAppDecryptKey);
    }

    public static String getSelectCaptchaId() {
        return getMetaData(selectCaptchaId);
    }

    public static String getSlideCaptchaId() {
        return getMetaData(slideCaptchaId);
    }
}
