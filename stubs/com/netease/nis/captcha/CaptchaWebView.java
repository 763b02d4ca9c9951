/*
 * Stand-in for the NetEase captcha web view (com.netease.nis.captcha): the view the captcha page
 * would be shown in, holding its dialog. No captcha page can be loaded here.
 */
package com.netease.nis.captcha;

import android.content.Context;
import android.webkit.WebView;

public class CaptchaWebView extends WebView {

    private CaptchaDialog captchaDialog;

    public CaptchaWebView(Context context, CaptchaDialog dialog) {
        super(context);
        this.captchaDialog = dialog;
    }
}
