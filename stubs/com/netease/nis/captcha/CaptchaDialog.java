/*
 * Stand-in for the NetEase captcha dialog (com.netease.nis.captcha). The captcha is served by
 * NetEase's service, which cannot be reached here: once shown, the dialog reports that the
 * captcha is not ready and an error, never a validation; cancelling it reports a cancel.
 */
package com.netease.nis.captcha;

import android.content.Context;
import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

public class CaptchaDialog extends Dialog {

    private CaptchaWebView dwebview;
    private String captchaId;
    private String deviceId;
    private CaptchaListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CaptchaDialog(Context context) {
        super(context);
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    /**
     * The device id is stored but never used, because no request is made to the captcha service
     * that would receive it.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the captcha view in the dialog.
     */
    public void initDialog() {
        dwebview = new CaptchaWebView(getContext(), this);
        setContentView(dwebview);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || !isShowing()) {
                    return;
                }
                listener.onReady(false);
                listener.onError(captchaId == null || captchaId.isEmpty()
                        ? "no captcha id"
                        : "captcha service unavailable");
            }
        });
    }
}
