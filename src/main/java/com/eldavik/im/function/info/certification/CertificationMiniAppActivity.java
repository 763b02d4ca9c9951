/*
 * Shows the certification mini app in a web view, picking the rule, report or preview page from
 * the "page_type" intent extra, with rule as the default. For preview it builds a
 * CertificationRequest from the edited user info and selections passed in the intent, hands it to
 * the page through a JavaScript bridge and lets the page set the share text. Sharing needs a
 * linked WeChat account: without one it asks WeChat for authorization, and the WechatEvent that
 * EventBus delivers then opens the share dialog or a retry prompt. Choosing a share target saves
 * the request first and shares only after the save succeeds.
 */
package com.eldavik.im.function.info.certification;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.ShareHelper;
import com.eldavik.im.function.miniapp.MiniAppApiClient;
import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.function.share.ShareTarget;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.dialog.ListSelectDialog;
import com.eldavik.im.publics.dialog.ShareDialog;
import com.eldavik.im.publics.widget.webview.MiniAppWebView;
import com.eldavik.im.wxapi.WechatEvent;
import com.eldavik.im.wxapi.WechatHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificationMiniAppActivity extends RestrictedActivity {

    MiniAppWebView webView;
    /**
     * Decides the page to load, the bar title and whether the bridge and WeChat handling are used.
     */
    String pageType;

    /**
     * The share fields start from defaults in onInitViews and are overwritten when the page calls
     * setShareInfoWechatLogin.
     */
    String shareUrl;
    String shareTitle;
    String shareDesc;
    String shareImage;
    /**
     * Set just before shareToWechat, which reads it to choose friends or moments.
     */
    String sharePlatform;

    /**
     * Created on demand and set to null on dismiss, so each showLoading after a dismiss builds a
     * new dialog.
     */
    ProgressDialog progressDialog;

    UserModifyInfo modifiedUserInfo;
    List<CertificationItem> selections;
    /**
     * Built only for the preview page and null otherwise.
     */
    CertificationRequest certificationPayload;

    /**
     * Registered in onInitViews and released in onDestroy.
     */
    WechatHelper wxHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_miniapp);
        // Registration makes onWXEvent receive WeChat auth results; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        onInitViews();
        onLoadData();
    }

    @Override
    protected void onDestroy() {
        wxHelper.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        wxHelper = new WechatHelper(this);
        wxHelper.register();
        pageType = getIntent().getStringExtra("page_type");
        // A missing extra falls back to the rule page.
        if(pageType == null) {
            pageType = "rule";
        }
        if(pageType.equals("preview")) {
            modifiedUserInfo = (UserModifyInfo) getIntent().getSerializableExtra("certification_modified_user_info");
            // The intent must carry a serializable list of CertificationItem under this key.
            selections = (List<CertificationItem>) getIntent().getSerializableExtra("certification_selections");

            certificationPayload = new CertificationRequest()
                    .setUserInfo(modifiedUserInfo).setItems(selections);

            // Default share link built from the current user's id; the page can replace it through
            // the bridge.
            shareUrl = HostManager.getInstance().buildUrl(HostType.SHARE_HOST,
                    getString(R.string.url_share_certification, UserManager.getInstance().getUserId()), false);
            shareTitle = "";
            shareDesc = "";
            sharePlatform = null;
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onLoadData() {
        super.onLoadData();

        // The bridge is attached here, before loadApp, so the page can call it as soon as it
        // loads.
        webView = (MiniAppWebView) findViewById(R.id.miniapp_web_view);
        Map<String, String> params = new HashMap<>();
        params.put("page", pageType);

        if(pageType.equals("preview")) {
            // Only methods annotated with JavascriptInterface can be called from the page.
            MiniAppApiClient client = new MiniAppApiClient(webView) {
                @JavascriptInterface
                public String getToCertifyInfo() {
                    // Gives the page the JSON of the request to certify.
                    return certificationPayload.toJsonString();
                }

                @JavascriptInterface
                public void setShareInfoWechatLogin(String paramJsonStr) {
                    // Invalid JSON keeps the earlier share values, and optString returns an empty
                    // string for any missing key.
                    try {
                        JSONObject paramJson = new JSONObject(paramJsonStr);
                        shareUrl = paramJson.optString("url");
                        shareTitle = paramJson.optString("title");
                        shareDesc = paramJson.optString("desc");
                        shareImage = paramJson.optString("img");
                    } catch (JSONException e) {
                    }

                    // No WeChat account bound yet: authorize first, the share dialog follows on success
                    CertificationMiniAppActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty WeChat nickname is taken to mean no WeChat account is
                            // linked.
                            if(TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getWechatNickName())) {
                                CertificationMiniAppActivity.this.showLoading();
                                wxHelper.requestAuth();
                            } else {
                                showShareDialog();
                            }
                        }
                    });
                }
            };
            client.setAuthorityProvider(webView);
            // The page reaches the methods above through the object named "AndroidBridge".
            webView.addJavascriptInterface(client, "AndroidBridge");

            // Each known page type sets its own bar title; an unknown type keeps the default
            // title.
            getSupportActionBar().setTitle("发起认证");
        } else if(pageType.equals("report")) {
            getSupportActionBar().setTitle("我的认证进度");
        } else if(pageType.equals("rule")) {
            getSupportActionBar().setTitle("朋友认证说明");
        }

        // The page type goes to the mini app as the "page" parameter.
        webView.loadApp(MiniAppPage.CERTIFICATION, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog left from the WeChat auth step once the activity is back in
        // front.
        dismissLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXEvent(WechatEvent event) {
        // Only the preview page reacts; outcomes other than success or cancel just close the
        // loading dialog.
        if(pageType.equals("preview")) {
            dismissLoading();
            if (event == WechatEvent.WX_AUTH_SUCCESS) {
                showShareDialog();
            } else if (event == WechatEvent.WX_AUTH_CANCELED) {
                // After a cancel, a dialog offers to retry auth with loading shown, or to close
                // with no further action.
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        new CommonDialog.CommonDialogBuilder(CertificationMiniAppActivity.this)
                                .setMessage(getString(R.string.certification_wx_binding_cancel_dialog_message))
                                .setConfirmButtonRes(R.string.certification_wx_binding_cancel_dialog_button_positive, new CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onClick() {
                                        CertificationMiniAppActivity.this.showLoading();
                                        wxHelper.requestAuth();
                                    }
                                })
                                .setCancelButtonRes(R.string.certification_wx_binding_cancel_dialog_button_negative, (CommonDialog.CancelListener) null)
                                .create().show();
                    }
                });
            }
        }
    }

    private void showShareDialog() {
        // Position 0 shares to WeChat friends and position 1 to moments; the request is saved
        // before either share.
        final ShareDialog shareDialog = new ShareDialog(this, false);
        shareDialog.setShareTitle("");
        shareDialog.setListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, View contentView) {
                onStatusBarChanged(true);
                certificationPayload.save()
                        .subscribe(CertificationMiniAppActivity.this.addDisposable(new io.reactivex.observers.DisposableObserver() {
                            @Override
                            public void onNext(Object o) {
                                handleResponse((ApiResponse) o);
                            }

                            public void handleResponse(ApiResponse response) {
                                // The result is acted on only while the host still reports the
                                // loading state as showing.
                                if(CertificationMiniAppActivity.this.isLoadingShowing()) {
                                    onStatusBarChanged(false);
                                    if(response.isSuccess()) {
                                        // Any other position saves the request but shares nothing.
                                        if (position == 0) {
                                            sharePlatform = "share_to_wx_friends";
                                            shareToWechat();
                                            trackShare(ShareTarget.Wechat);
                                        } else if (position == 1) {
                                            sharePlatform = "share_to_wx_time_line";
                                            shareToWechat();
                                            trackShare(ShareTarget.Moment);
                                        }

                                        // Refreshes the current user's info after a successful
                                        // save, with no callback.
                                        UserManager.getInstance().fetchMyUserInfo((ResultCallback) null);
                                    } else {
                                        Toast.makeText(CertificationMiniAppActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On a failed save the loading state is cleared and a network
                                // error toast is shown.
                                onStatusBarChanged(false);
                                Toast.makeText(CertificationMiniAppActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
            }
        });
        shareDialog.show();
    }

    private void trackShare(ShareTarget target) {
        // Sends one count event tagged with the title and URL as they are now; shareToWechat runs
        // first, so the title already holds the nickname.
        if (target != null) {
            ReportManager.getInstance().newBuilder()
                    .setChannel("count")
                    .put("event", "miniapp_share_event")
                    .put("share_platform", target.getValue())
                    .put("title", shareTitle)
                    .put("url", shareUrl)
                    .put("miniapp_identifier", "certification")
                    .put("count", Integer.valueOf(1))
                    .send();
        }
    }

    private void shareToWechat() {
        String wechatNickname = UserManager.getInstance().getCurrentUser().getWechatNickName();
        // Fills the "{wechatNickname}" placeholder, so "{wechatNickname} invites you" becomes
        // "nick invites you"; shareTitle is overwritten, so a later share finds no placeholder
        // left.
        shareTitle = shareTitle.replace("{wechatNickname}", wechatNickname);
        // A null or unknown platform shares nothing.
        if("share_to_wx_friends".equals(sharePlatform)) {
            ShareHelper.getInstance(this).loadImageAndShareToWeChat(shareUrl, shareTitle, shareDesc, shareImage, "certification");
        } else if("share_to_wx_time_line".equals(sharePlatform)) {
            ShareHelper.getInstance(this).loadImageAndShareToMoments(shareUrl, shareTitle, shareDesc, shareImage, "certification");
        }
    }

    private void showLoading() {
        // The dialog cannot be cancelled by back or outside touches; only dismissLoading closes
        // it.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if(!progressDialog.isShowing()) {
            progressDialog.show();
            // The custom layout is set after show(), since showing builds the dialog's own layout,
            // which would otherwise replace it.
            progressDialog.setContentView(R.layout.simple_progress_dialog_loading);
        }
    }

    private void dismissLoading() {
        // Dropping the reference makes the next showLoading create a new dialog.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
