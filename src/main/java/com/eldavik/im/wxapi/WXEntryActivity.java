/*
 * Receives the intents WeChat sends back to the app and lets the SDK parse each one. An
 * authorization answer goes to WechatHelper.onAuthResponse. The screen finishes itself once the
 * intent is handled or refused.
 */
package com.eldavik.im.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldavik.im.core.support.AppMetaData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat returns to (it must be named &lt;package&gt;.wxapi.WXEntryActivity): hands an
 * authorization answer to WechatHelper and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK handle is created here before the first handleIntent call, and onNewIntent
        // reuses it, so onCreate must run before any later intent arrives.
        api = WXAPIFactory.createWXAPI(this, AppMetaData.getWxAppId(), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent delivered to an already running
        // instance.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only authorization answers are forwarded. Other response types just close the screen,
        // and WechatHelper judges the errCode and state.
        if (resp instanceof SendAuth.Resp) {
            WechatHelper.onAuthResponse(resp.errCode, ((SendAuth.Resp) resp).code, ((SendAuth.Resp) resp).state);
        }
        finish();
    }
}
