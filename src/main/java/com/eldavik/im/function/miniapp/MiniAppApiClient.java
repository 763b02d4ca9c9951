/*
 * Exposes JavaScript-callable entry points to a mini-app page running in one WebView. Each entry
 * point takes a JSON string and answers with a JSON string, mostly {"status":"0"} for success or
 * {"status":"-1"} for failure, and many of them first pass isRuguWeb, whose answer comes from the
 * AuthorityProvider the host sets. WebView invokes these methods off the main thread, so dialogs,
 * toasts and activity starts are posted to the UI thread, and a success result usually means the
 * work was queued rather than done. Results that arrive later go back to the page by loading
 * "javascript:name(json)" into the same WebView, usually with the name taken from the request's
 * callbackName. Host-side work is delegated to the MiniAppCallBack set with setCallBack, and
 * shareToSNS relies on the ShareInfo stored by an earlier setShareInfo call.
 */
package com.eldavik.im.function.miniapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldavik.im.R;
import com.eldavik.im.base.activity.BaseActivity;
import com.eldavik.im.base.dialog.BaseCompatDialog;
import com.eldavik.im.base.dialog.CompatSheetDialog;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.util.BuildType;
import com.eldavik.im.core.util.CollectionUtils;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.core.util.ShareHelper;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.ImagePreviewFactory;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.datingactivitiy.DatingActivityPage;
import com.eldavik.im.function.info.AlbumDisplayUtils;
import com.eldavik.im.function.info.hometown.EditHometownActivity;
import com.eldavik.im.function.me.dialog.PushServiceTipsDialog;
import com.eldavik.im.function.miniapp.model.SNSTypeModel;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.profile.dialog.AuthenticationDetailDialog;
import com.eldavik.im.function.profile.dialog.DoubanDetailDialog;
import com.eldavik.im.function.profile.dialog.EndorseLevelIntroduceDialog;
import com.eldavik.im.function.profile.dialog.FriendImpressionDialog;
import com.eldavik.im.function.profile.model.ProfileEvent;
import com.eldavik.im.function.profile.model.ProfileTab;
import com.eldavik.im.function.share.ShareInfo;
import com.eldavik.im.function.share.ShareTarget;
import com.eldavik.im.function.share.ShareTargetPanel;
import com.eldavik.im.function.today.detail.BottomSelectDialog;
import com.eldavik.im.publics.dialog.CommonDialog;

import io.realm.Realm;
import io.rong.imkit.model.message.ShareMessageContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppApiClient implements NoProguardObject{
    private final static String TAG = "MiniAppApiClient";
    /**
     * Reported to the page as apiVersion by getAppInfo.
     */
    public final static String MINI_APP_API_VERSION = "1.1.4";
    public final static String MINI_APP_BRIDGE_NAME = "AndroidBridge";
    /**
     * Request code used when choseAddress starts EditHometownActivity for a result; the host
     * Activity receives it back with the picked city.
     */
    public static final int ACTIVITY_REQ_CODE_CITY = 12545;
    /**
     * Passed to setResult by weekendSkip; its value 2 differs from Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the starting screen can tell a skip apart from both.
     */
    public static final int RESULT_SKIP = 2;

    /**
     * Status strings returned to JavaScript: "0" marks success and "-1" failure. The dialog button
     * callbacks in showAlert use "1" and "2" instead.
     */
    private final static String JS_CALLBACK_RESULT_SUCCESS = "{\"status\":\"0\"}";
    private final static String JS_CALLBACK_RESULT_FAILED = "{\"status\":\"-1\"}";

    /**
     * Taken from the WebView once in the constructor and never reassigned; methods that need an
     * Activity test it with instanceof and either do nothing or fail otherwise.
     */
    private Context mContext;
    /**
     * Target of callbackJS and of every javascript: URL this class loads.
     */
    private WebView mAttachedWebView;
    /**
     * Host hooks; null until setCallBack is called, and several bridge methods check for that
     * before using them.
     */
    private MiniAppCallBack mCallback;
    /**
     * Last share payload parsed by setShareInfo; shareToSNS fails while it is still null.
     */
    private ShareInfo mShareInfo;
    /**
     * Callback name saved by choseAddress for the later callbackChoseAddress. Only one pending
     * pick is remembered, so a second choseAddress call replaces the first name.
     */
    private String mChoseCityCallbackName;
    /**
     * Source of the isRuguWeb answer; with none set, the guarded methods return the failure JSON.
     */
    private AuthorityProvider mAuthorityProvider;

    /**
     * The context is fixed here, so a WebView created with a non-Activity context leaves every
     * Activity-dependent method without effect.
     */
    public MiniAppApiClient(WebView webview) {
        mContext = webview.getContext();
        mAttachedWebView = webview;
    }

    /**
     * 获取当前用户信息
     *
     * @return String
     */
    @JavascriptInterface
    public String getUser() {
        // Returns {"uid","rongyunId","token"} for the signed-in user. It returns the failure JSON
        // when the bridge is not authorized, when any of the three values is empty, or when the
        // lookup throws.
        String result;
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        JSONObject object = new JSONObject();
        try {
            String uid = UserManager.getInstance().getCurrentUser().getId();
            String rongyunId = UserManager.getInstance().getCurrentUser().getRongyunIdValue();
            String token = SecurityManager.getInstance().getToken();
            if (TextUtils.isEmpty(uid) ||
                    TextUtils.isEmpty(rongyunId) ||
                    TextUtils.isEmpty(token)) {
                result = JS_CALLBACK_RESULT_FAILED;
            } else {
                object.put("uid", uid);
                object.put("rongyunId", rongyunId);
                object.put("token", token);
                result = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = JS_CALLBACK_RESULT_FAILED;
        }
        return result;
    }

    /**
     * 获取应用信息
     *
     * @return String
     */
    @JavascriptInterface
    public String getAppInfo() {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        JSONObject object = new JSONObject();
        String environment;
        // BuildType.valueOf("release") yields the release constant, so this switch resolves to
        // "distribution"; the other branches give the remaining build types their own environment
        // names.
        switch (BuildType.valueOf("release")) {
            case debugTest:
                environment = "production";
                break;
            case release:
                environment = "distribution";
                break;
            case performance:
                environment = "performance";
                break;
            case innerRelease:
                environment = "admin";
                break;
            default:
                environment = "staging";
                break;
        }
        // The same host that getHost falls back to when its cached list is empty.
        String baseUrl = HostType.BUSINESS_HOST.getHost();
        String platform = "Android";
        String deviceName = Build.MODEL;
        String OSVersion = Build.VERSION.RELEASE;
        try {
            object.put("environment", environment);
            object.put("baseUrl", baseUrl);
            object.put("apiVersion", MINI_APP_API_VERSION);
            object.put("platform", platform);
            object.put("deviceName", deviceName);
            object.put("OSVersion", OSVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Copies params.text to the clipboard as plain text labelled "content". A missing text field
     * makes getString throw, and the call then returns the failure JSON.
     */
    @JavascriptInterface
    public String copy(String params) {
        String result;
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        try {
            JSONObject paramsObject = new JSONObject(params);
            String text = paramsObject.getString("text");
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("content", text));
            result = JS_CALLBACK_RESULT_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            result = JS_CALLBACK_RESULT_FAILED;
        }
        return result;
    }

    /**
     * Shows a dialog and reports the tapped button to params.callbackName, with {"status":"1"} for
     * the sure button and {"status":"2"} for cancel. Button titles fall back to the app's cancel
     * and ok strings.
     */
    @JavascriptInterface
    public String showAlert(String params) {
        String result;
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        try {
            JSONObject paramsObject = new JSONObject(params);
            String title = paramsObject.optString("title");
            String des = paramsObject.optString("des");
            boolean isShowCancel = paramsObject.optBoolean("isShowCancel", false);
            String cancelTitle = paramsObject.optString("cancelTitle", mContext.getString(R.string.cancel));
            boolean isShowSure = paramsObject.optBoolean("isShowSure", false);
            String sureTitle = paramsObject.optString("sureTitle", mContext.getString(R.string.ok));
            final String callbackName = paramsObject.optString("callbackName");

            // Both flags default to false, so a request that names neither button ends here,
            // nothing is shown and failure is returned.
            if (!isShowCancel && !isShowSure) {
                return JS_CALLBACK_RESULT_FAILED;
            }
            final CommonDialog.CommonDialogBuilder dialogBuilder = new CommonDialog.CommonDialogBuilder(mContext);
            // The request's title becomes the dialog message and its des becomes the dialog title.
            dialogBuilder.setMessage(title);
            dialogBuilder.setTitle(des);

            if (isShowCancel) {
                dialogBuilder.setCancelButton(cancelTitle, new CommonDialog.CancelListener() {
                    @Override
                    public void onClick() {
                        // With an empty callbackName the button press is not reported to the page.
                        if (!TextUtils.isEmpty(callbackName)) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("status", "2");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // For callbackName "onAlert" this builds
                            // javascript:onAlert({"status":"2"}). It runs from the dialog listener
                            // on the UI thread, which is where WebView.loadUrl has to be called.
                            StringBuilder sb = new StringBuilder("javascript:");
                            sb.append(callbackName).append("(").append(jsonObject.toString()).append(")");

                            mAttachedWebView.loadUrl(sb.toString());
                        }
                    }
                });
            }

            if (isShowSure) {
                dialogBuilder.setConfirmButton(sureTitle, new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        if (!TextUtils.isEmpty(callbackName)) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("status", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            StringBuilder sb = new StringBuilder("javascript:");
                            sb.append(callbackName).append("(").append(jsonObject.toString()).append(")");

                            mAttachedWebView.loadUrl(sb.toString());
                        }
                    }
                });
            }

            // The builder is filled on the bridge thread, but the dialog is created and shown on
            // the UI thread. With a non-Activity context it is never shown, yet success is still
            // returned.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogBuilder.create().show();
                    }
                });
            }

            result = JS_CALLBACK_RESULT_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            result = JS_CALLBACK_RESULT_FAILED;
        }
        return result;
    }

    /**
     * Opens a profile for params.id; invalid JSON or a missing id returns failure. event_key
     * selects the chat entry type: CP_MATCHED takes the startCpMatched path, and every other value
     * goes through start with both the resolved type and the raw key.
     */
    @JavascriptInterface
    public String showProfile(String params) {
        String result;
        String id = null;
        String eventKey = null;
        try {
            JSONObject paramsObject = new JSONObject(params);
            id = paramsObject.optString("id");
            eventKey = paramsObject.optString("event_key");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(id)) {
            ChatEntryType type = ChatEntryType.fromActivityValue(eventKey);
            if (type == ChatEntryType.CP_MATCHED) {
                ProfileActivity.startCpMatched(mContext, id);
            } else {
                ProfileActivity.start(mContext, id, type, eventKey);
            }
            result = JS_CALLBACK_RESULT_SUCCESS;
        } else {
            result = JS_CALLBACK_RESULT_FAILED;
        }
        return result;
    }

    /**
     * Starts the hometown editor for a result and remembers params.callbackName. The chosen city
     * comes back later through callbackChoseAddress, not in this return value. It needs an
     * Activity context and a callbackName field, otherwise it returns failure.
     */
    @JavascriptInterface
    public String choseAddress(String params) {
        if (getActivity() == null)
            return JS_CALLBACK_RESULT_FAILED;

        try {
            JSONObject paramsObject = new JSONObject(params);
            mChoseCityCallbackName = paramsObject.getString("callbackName");
        } catch (JSONException e) {
            e.printStackTrace();
            return JS_CALLBACK_RESULT_FAILED;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), EditHometownActivity.class);
                getActivity().startActivityForResult(intent, ACTIVITY_REQ_CODE_CITY);
            }
        });
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Calls the function name stored by choseAddress with params as its argument, so params must
     * be text that is valid inside a JS call, such as a JSON object.
     */
    public void callbackChoseAddress(String params) {
        callbackJS(mChoseCityCallbackName, params);
    }

    /**
     * Reads a remote-config value by params.key, converted according to params.type, and returns
     * it as {key: value} with the value as a string. For {"key":"k","type":"number"} with nothing
     * stored, getNumberOr gives its default 0.0, so the result is {"k":"0.0"}; a missing bool
     * gives {"k":"false"}. Missing string or json values become "", and an unknown type leaves
     * value null; both of these empty cases return the failure JSON.
     */
    @JavascriptInterface
    public String getCloudValue(String data) {
        String key = null;
        String value = null;
        try {
            JSONObject paramsObject = new JSONObject(data);
            key = paramsObject.optString("key");
            String type = paramsObject.optString("type");
            if ("number".equals(type)) {
                value = String.valueOf(ResourceManager.getInstance(mContext).getNumberOr(key, 0.0));
            } else if ("bool".equals(type)) {
                value = String.valueOf(ResourceManager.getInstance(mContext).getBooleanOr(key, false));
            } else if ("string".equals(type)) {
                value = ResourceManager.getInstance(mContext).getFormattedCopy(key);
                if (value == null) {
                    value = "";
                }
            } else if ("json".equals(type)) {
                value = ResourceManager.getInstance(mContext).getJsonString(key);
                if (value == null) {
                    value = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result;
        if (!TextUtils.isEmpty(value)) {
            JSONObject object = new JSONObject();
            try {
                object.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = object.toString();
        } else {
            result = JS_CALLBACK_RESULT_FAILED;
        }
        return result;
    }

    /**
     * Returns {"servers":[...]} from the host manager's cached service list, or a one-element list
     * holding the business host when that cache is reported empty.
     */
    @JavascriptInterface
    public String getHost() {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        List<String> hosts = HostManager.getInstance().getCachedServiceList();
        if (CollectionUtils.isEmpty(hosts)) {
            hosts = new ArrayList<>();
            hosts.add(HostType.BUSINESS_HOST.getHost());
        }

        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (String h : hosts) {
                array.put(h);
            }
            object.put("servers", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Passes through whatever the host callback returns. The default callback returns null, which
     * reaches the page as a null result rather than as the failure JSON.
     */
    @JavascriptInterface
    public String getPackageMessage() {
        Log.i(TAG, "getPackageMessage: ");

        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        return (mCallback != null) ? mCallback.getPackageMessage() : JS_CALLBACK_RESULT_FAILED;
    }

    /**
     * Parses params into ShareInfo with Gson on the UI thread, stores it for shareToSNS, then
     * hands the raw string to the host. Success only means the work was queued: a parse error is
     * only logged and leaves the previous mShareInfo in place. A non-Activity context returns
     * failure.
     */
    @JavascriptInterface
    public String setShareInfo(final String params) {
        String result;
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        ShareInfo info = gson.fromJson(params, ShareInfo.class);
                        mShareInfo = info;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mCallback != null) {
                        mCallback.setShareInfo(params);
                    }
                }
            });
            result = JS_CALLBACK_RESULT_SUCCESS;
        } else {
            result = JS_CALLBACK_RESULT_FAILED;
        }
        return result;
    }

    /**
     * Shows the item dialog on the UI thread. When the dialog is dismissed with a result, the
     * result's JSON is sent to the fixed page function RGJSBridge.likeDoubanItem, not to a
     * caller-supplied callback. Parse failures are only logged, and success is returned before any
     * of this runs.
     */
    @JavascriptInterface
    public String openDoubanItem(final String json) {
        Logger.debug("openDoubanItem", "openDoubanItem:" + json);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                DoubanDetailDialog.DoubanDetailTarget target;
                try {
                    target = gson.fromJson(json, DoubanDetailDialog.DoubanDetailTarget.class);
                } catch (Exception e) {
                    Logger.error("openDoubanItem", "DoubanDetailTarget from gson Exception:" + e);
                    return;
                }
                DoubanDetailDialog dialog = DoubanDetailDialog.create(mContext, target);
                if (dialog != null) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog instanceof DoubanDetailDialog) {
                                DoubanDetailDialog.DialogResult result = ((DoubanDetailDialog) dialog).getResult();
                                if (result != null) {
                                    // A result whose toJson is {"a":1} loads
                                    // javascript:RGJSBridge.likeDoubanItem({"a":1}).
                                    String jsCode = String.format("javascript:RGJSBridge.likeDoubanItem(%s)", result.toJson());
                                    mAttachedWebView.loadUrl(jsCode);
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Unlike openDoubanItem, this parses on the calling thread, so a malformed payload is reported
     * as failure. The dialog itself is shown later on the UI thread, and only if create returns
     * one.
     */
    @JavascriptInterface
    public String openCertificationInfo(String json) {
        Logger.debug("openCertificationInfo", "openCertificationInfo:" + json);
        Gson gson = new Gson();
        final AuthenticationDetailDialog.AuthenticationDetailInfo info;
        try {
            info = gson.fromJson(json, AuthenticationDetailDialog.AuthenticationDetailInfo.class);
        } catch (Exception e) {
            return JS_CALLBACK_RESULT_FAILED;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AuthenticationDetailDialog dialog = AuthenticationDetailDialog.create(mContext, info);
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Needs both the parsed model and its list to be non-null; only then is the dialog queued and
     * success returned.
     */
    @JavascriptInterface
    public String openMyFriendImpression(String json) {
        Logger.debug("openMyFriendImpression", "openMyFriendImpression:" + json);
        String result;
        Gson gson = new Gson();
        final FriendImpressionDialog.ImpressionListModel info;
        try {
            info = gson.fromJson(json, FriendImpressionDialog.ImpressionListModel.class);
        } catch (Exception e) {
            return JS_CALLBACK_RESULT_FAILED;
        }
        if (info != null && info.list != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FriendImpressionDialog dialog = FriendImpressionDialog.create(mContext, info.list);
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            });
            result = JS_CALLBACK_RESULT_SUCCESS;
        } else {
            result = JS_CALLBACK_RESULT_FAILED;
        }

        return result;
    }

    /**
     * Passes params.type to the endorse-level dialog, or an empty string when it is absent;
     * unparseable JSON returns failure.
     */
    @JavascriptInterface
    public String openCertificationKnowMore(String params) {
        String result;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(params);
        } catch (JSONException e) {
            return JS_CALLBACK_RESULT_FAILED;
        }

        if (!TextUtils.isEmpty(params) && jsonObj != null) {
            final String type = jsonObj.optString("type");
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EndorseLevelIntroduceDialog dialog = EndorseLevelIntroduceDialog.create(mContext, type);
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            });
            result = JS_CALLBACK_RESULT_SUCCESS;
        } else {
            result = JS_CALLBACK_RESULT_FAILED;
        }
        return result;
    }

    /**
     * Returns the host's endorse info. When no callback is set it returns an empty string, not the
     * failure JSON.
     */
    @JavascriptInterface
    public String getCertification() {
        return (mCallback != null) ? mCallback.getMyEndorseInfo() : "";
    }

    @JavascriptInterface
    public String openUrl(final String json) {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String url = jsonObject.optString("url");
                        String goType = jsonObject.optString("go_type");

                        if (TextUtils.isEmpty(url)) {
                            return;
                        }

                        if ("roogoo".equals(goType)) {
                            if (url.startsWith("eldavik://")) {
                                // PR links that carry an id need the server user id first. The id
                                // is resolved with fetchUserByRongId using the match mode parsed
                                // from source, and only a successful response with a non-empty id
                                // opens the link. Fetch failures are ignored, and the WebView
                                // fallback below is skipped in either case.
                                final Uri uri = Uri.parse(url);
                                String type = uri.getQueryParameter("type");
                                String source = uri.getQueryParameter("source");
                                String id = uri.getQueryParameter("id");

                                MatchMode mode = MatchMode.parseMode(source);
                                if ("PR".equals(type) && !TextUtils.isEmpty(id)) {
                                    UserManager.getInstance().fetchUserByRongId(id, mode, new ResultCallback<UserInfoResponseModel>() {
                                        @Override
                                        public void onSuccess(UserInfoResponseModel userInfoResponseModel) {
                                            if (userInfoResponseModel != null && userInfoResponseModel.isSuccess() && !TextUtils.isEmpty(userInfoResponseModel.id)) {
                                                Uri newUri = uri.buildUpon().appendQueryParameter("userId", userInfoResponseModel.id).build();
                                                DeepLink link = new DeepLink(newUri.toString().substring("eldavik://".length()));
                                                RedirectManager.getInstance().open(mContext, link);
                                            }
                                        }

                                        @Override
                                        public void onFailure(UserInfoResponseModel userInfoResponseModel, Throwable throwable) {

                                        }
                                    });
                                    return;
                                } else {
                                    DeepLink link = new DeepLink(url.substring("eldavik://".length()));
                                    boolean trace = RedirectManager.getInstance().open(mContext, link);
                                    if (trace) {
                                        if (url.contains("page_edit_endorse")) {
                                            ReportManager.getInstance().newBuilder().setCategory("certification")
                                                    .setEvent("entry_endorse_page_event")
                                                    .put("source", "profile_show_page").send();
                                        }
                                        return;
                                    }
                                }
                            }

                            // Reached for non-eldavik URLs and for eldavik links that
                            // RedirectManager did not handle.
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("content_url", url);
                            mContext.startActivity(intent);
                        } else if (goType.equals("external")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Returns the user manager's JSON for the current user as it is.
     */
    @JavascriptInterface
    public String my() {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        return UserManager.getInstance().getUserInfoJson();
    }

    /**
     * Maps tag ids to tag objects for each category. Request keys are category names holding
     * arrays of ids. "job" and "company" are renamed to the config tag labels, and other keys are
     * used as labels directly. Each response key holds the matching tag models serialized with
     * Gson, in request order, with unknown ids and non-Integer items skipped.
     */
    @JavascriptInterface
    public String getTags(String json) {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject request = new JSONObject(json);
            TaggedLogger.getInstance().debug(TAG, "request: " + request.toString(4));
            Iterator<String> keys = request.keys();
            Gson gson = new Gson();
            while (keys.hasNext()) {
                String key = keys.next();
                String type;
                if ("job".equals(key)) {
                    type = TagType.TAG_TYPE_USER_OCCUPATIONS.getLabel();
                } else if ("company".equals(key)) {
                    type = TagType.TAG_TYPE_COMPANYS.getLabel();
                } else {
                    type = key;
                }

                JSONArray itemList = new JSONArray();
                JSONArray idsArray = request.getJSONArray(key);
                int idsArrayLength = idsArray.length();

                // Categories known to the config manager look ids up in its tag map. Other keys
                // fall back to four resource lists stored under different names, and any remaining
                // key yields an empty array.
                com.eldavik.im.core.network.config.TagType configKey = com.eldavik.im.core.network.config.TagType.fromLabel(type);
                if (configKey != null) {
                    for (int i = 0; i < idsArrayLength; i++) {
                        Object item = idsArray.get(i);
                        // org.json parses a whole number that fits in an int as Integer, so an id
                        // like 7 matches. A quoted "7", a 7.0, or a value beyond the int range
                        // arrives as a String, Double or Long and is skipped.
                        if (item instanceof Integer) {
                            int id = (Integer) item;
                            CommonTagModel commonTag = ConfigManager.getInstance().getTagMap(configKey).get(id);
                            if (commonTag != null) {
                                itemList.put(new JSONObject(gson.toJson(commonTag)));
                            }
                        }
                    }
                } else {
                    String oldKey = null;
                    if ("bloodType".equals(key)) {
                        oldKey = "blood_type";
                    } else if ("habitus".equals(key)) {
                        oldKey = "body_type";
                    } else if ("smoking".equals(key)) {
                        oldKey = "smoke_status";
                    } else if ("drinking".equals(key)) {
                        oldKey = "drink_status";
                    }
                    if (oldKey != null) {
                        for (int i = 0; i < idsArrayLength; i++) {
                            Object item = idsArray.get(i);
                            if (item instanceof Integer) {
                                int id = (Integer) item;
                                List<CommonTagModel> tags = ResourceManager.getInstance(mContext).getTags(oldKey);
                                // Each requested id rescans the whole list, so a duplicate id in
                                // the request, such as [2,2], adds the same tag twice.
                                for (CommonTagModel commonTag : tags) {
                                    if (commonTag != null && commonTag.id == id) {
                                        itemList.put(new JSONObject(gson.toJson(commonTag)));
                                    }
                                }
                            }
                        }
                    }
                }

                // A key is written even when its list is empty, so {"job":[999]} with no tag 999
                // gives {"job":[]}.
                jsonObject.put(key, itemList);
            }
            TaggedLogger.getInstance().debug(TAG, "response: " + jsonObject.toString(4));
        } catch (JSONException e) {
            // Any exception ends the loop, and the keys completed so far are still returned.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取所有的tag列表
     */
    @JavascriptInterface
    public String getAllTags(String json) {
        // Takes a JSON array of category names and returns each full tag list under its name. The
        // list comes from the config JSON, or, for bloodType, habitus, smoking and drinking, from
        // the resource lists serialized with Gson. A JSONException, for example when a category's
        // text is not a JSON array, ends the loop and returns only the categories before it.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String key = jsonArray.getString(i);
                String type;
                if ("job".equals(key)) {
                    type = TagType.TAG_TYPE_USER_OCCUPATIONS.getLabel();
                } else if ("company".equals(key)) {
                    type = TagType.TAG_TYPE_COMPANYS.getLabel();
                } else {
                    type = key;
                }
                String jsonStr = "";
                TagType tagType = TagType.fromLabel(type);
                if (tagType != null) {
                    jsonStr = ConfigManager.getInstance().loadTagJson(tagType);
                } else {
                    String oldKey = null;
                    if ("bloodType".equals(key)) {
                        oldKey = "blood_type";
                    } else if ("habitus".equals(key)) {
                        oldKey = "body_type";
                    } else if ("smoking".equals(key)) {
                        oldKey = "smoke_status";
                    } else if ("drinking".equals(key)) {
                        oldKey = "drink_status";
                    }
                    List<CommonTagModel> tags = ResourceManager.getInstance(mContext).getTags(oldKey);
                    Gson gson = new Gson();
                    jsonStr = gson.toJson(tags);
                }
                jsonObject.put(key, new JSONArray(jsonStr));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Forwards params to the host's close handler on the UI thread; success is returned as soon as
     * that is queued.
     */
    @JavascriptInterface
    public String close(final String params) {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.close(params);
                }
            });
        }
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Accepts any input and returns the success JSON without reading it.
     */
    @JavascriptInterface
    public String webviewConfig(String json) {
        return "{\"status\":\"0\"}";
    }

    /**
     * Switches a profile screen to its timeline tab with a SwitchTab ProfileEvent on EventBus.
     * Here the argument is the bare profile id, not a JSON object. If the current screen is
     * already the ProfileActivity for that id, the event is posted at once; otherwise a new
     * profile is started on its timeline and the same event is posted 2000 ms later.
     */
    @JavascriptInterface
    public String openMoreViews(final String profileId) {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ProfileEvent profileEvent = new ProfileEvent(ProfileEvent.ProfileEventType.SwitchTab);
                    profileEvent.putExtra("id", profileId);
                    profileEvent.putExtra("type", ProfileTab.TimeLine);
                    if (mContext instanceof ProfileActivity) {
                        ProfileActivity activity = (ProfileActivity) mContext;
                        String thisProfileId = activity.getProfileId();
                        if (profileId.equals(thisProfileId)) {
                            EventBus.getDefault().post(profileEvent);
                            return;
                        }
                    }
                    if (mContext instanceof Activity) {
                        ProfileActivity.startWithTimeline(mContext, profileId);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // post the tab switch event after a delay
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(profileEvent);
                                    }
                                }, 2000);
                            }
                        });
                    }
                }
            });
        }
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Returns whatever the host's saveSearchChoice returns; the default callback answers
     * {"status": 1}.
     */
    @JavascriptInterface
    public String saveSearchChoice(String json) {
        return mCallback.saveSearchChoice(json);
    }

    /**
     * Sends a statistics report named by params.type, with every other non-empty key as a
     * parameter. For example, {"type":"count","page":"a","n":3} reports "count" with {page:"a",
     * n:3}. A missing or empty type returns failure without reporting anything.
     */
    @JavascriptInterface
    public String addEventStatistics(String json) {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, Object> hashMap = new HashMap<>();

            String type = object.optString("type");
            if (!TextUtils.isEmpty(object.optString("type"))) {
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key) && !key.equals("type")) {
                        hashMap.put(key, object.get(key));
                    }
                }
            } else {
                return JS_CALLBACK_RESULT_FAILED;
            }

            if ("count".equals(object.optString("type"))) {
                type = "count";
            } else if ("duration".equals(object.optString("type"))) {
                type = "duration";
            } else {
                type = object.optString("type");
            }

            if (!TextUtils.isEmpty(type)) {
                ReportManager.getInstance().report(type, hashMap);
            } else {
                return JS_CALLBACK_RESULT_FAILED;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return JS_CALLBACK_RESULT_FAILED;
        }
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Returns the cartoon tag JSON from the config manager unchanged, after logging it.
     */
    @JavascriptInterface
    public String getCartoonComponents() {
        String cartoonComponents = ConfigManager.getInstance().loadTagJson(TagType.TAG_TYPE_CARTOON);
        TaggedLogger.getInstance().debug("CartoonAvatar", "cartoonComponents: \n" + cartoonComponents);
        return cartoonComponents;
    }

    /**
     * Builds an empty object, so the page receives {}.
     */
    @JavascriptInterface
    public String getCartoonCacheList() {
        JSONObject cacheJson = new JSONObject();

        try {
            TaggedLogger.getInstance().debug("CartoonAvatar", "cache list: \n" + cacheJson.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cacheJson.toString();
    }

    /**
     * Collects params.data as strings and hands them, together with params.callbackName, to the
     * host, which answers the page itself. Either field missing returns failure. Without a host
     * callback nothing is handed over, but success is still returned.
     */
    @JavascriptInterface
    public String downloadCartoonComponents(final String json) {
        String result;

        TaggedLogger.getInstance().debug("CartoonAvatar", "downloadCartoonComponents: \n" + json);

        try {
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("data");
            int length = jsonArray.length();
            final List<String> temps = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                temps.add(jsonArray.getString(i));
            }
            final String callbackName = object.getString("callbackName");

            if (mCallback != null) {
                mCallback.downloadCartoonComponents(temps, callbackName);
            }

            result = JS_CALLBACK_RESULT_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            result = JS_CALLBACK_RESULT_FAILED;
        }

        return result;
    }

    /**
     * Returns {"base64": img, "detail": detail_str} for the current user's cartoon avatar. detail
     * is left out when it is empty, and the result is {} when the user has no cartoon info.
     */
    @JavascriptInterface
    public String getCartoonComponentsInfo() {
        MyUserInfoResponseModel.CartoonInfoDetail cartoonInfo = UserManager.getInstance().getCurrentUser().getCartoonInfo();
        JSONObject jsonObject = new JSONObject();
        if (cartoonInfo != null) {
            try {
                jsonObject.put("base64", cartoonInfo.img);
                if (!TextUtils.isEmpty(cartoonInfo.detail_str)) {
                    jsonObject.put("detail", cartoonInfo.detail_str);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        TaggedLogger.getInstance().debug("CartoonAvatar", "cartoonAvatarInfo: \n" + jsonObject.toString());

        return jsonObject.toString();
    }

    /**
     * Hands the raw string to the host's onSendData on the UI thread. Success means queued; a
     * non-Activity context or a missing callback drops the data without telling the page.
     */
    @JavascriptInterface
    public String sendData(final String data) {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onSendData(data);
                    }
                }
            });
        }
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Reads values from the current user's preferences. params is a JSON array of keys, and the
     * result maps each key to its stored value or to JSON null. For example, ["a","b"] with only
     * a=5 stored gives {"a":5,"b":null}. An empty string or a non-array input returns failure.
     */
    @JavascriptInterface
    public String getJson(String json) {
        if (!isRuguWeb() || TextUtils.isEmpty(json)) return JS_CALLBACK_RESULT_FAILED;

        // All of the user's preferences are read once up front, then looked up key by key.
        Map<String, ?> sharedPreferences = PreferenceHelper.get(UserManager.getInstance().getUserId()).getPrefs().getAll();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String key = jsonArray.getString(i);
                Object r = sharedPreferences.get(key);
                if (r != null) {
                    jsonObject.put(key, r);
                } else {
                    jsonObject.put(key, JSONObject.NULL);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return JS_CALLBACK_RESULT_FAILED;
        }
        return jsonObject.toString();
    }

    /**
     * Writes each field of a JSON object into the current user's preferences, keeping the type
     * where the parser produced Integer, Long or Boolean. org.json yields Double for numbers with
     * a fraction, so {"r":1.5} is stored with putString as "1.5", as are strings, arrays and
     * nested objects through toString. Unparseable input returns failure before anything is
     * written.
     */
    @JavascriptInterface
    public String saveJson(String json) {
        String result;
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object o = object.get(key);
                if (key != null) {
                    if (o instanceof Integer) {
                        PreferenceHelper.get(UserManager.getInstance().getUserId()).putInt(key, (Integer) o);
                    } else if (o instanceof Long) {
                        PreferenceHelper.get(UserManager.getInstance().getUserId()).putLong(key, (Long) o);
                    } else if (o instanceof Boolean) {
                        PreferenceHelper.get(UserManager.getInstance().getUserId()).putBoolean(key, (Boolean) o);
                    } else if (o instanceof Float) {
                        PreferenceHelper.get(UserManager.getInstance().getUserId()).putFloat(key, (Float) o);
                    } else if (o == null) {
                        PreferenceHelper.get(UserManager.getInstance().getUserId()).edit().remove(key).commit();
                    } else {
                        PreferenceHelper.get(UserManager.getInstance().getUserId()).putString(key, o.toString());
                    }
                }
            }
            result = JS_CALLBACK_RESULT_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            return JS_CALLBACK_RESULT_FAILED;
        }
        return result;
    }

    /**
     * Shows params.content as a short toast on the UI thread. Invalid JSON returns failure, and a
     * non-Activity context shows nothing but still returns success.
     */
    @JavascriptInterface
    public String toast(String json) {
        String result;
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        try {
            JSONObject jsonObject = new JSONObject(json);
            final String content = jsonObject.optString("content");

            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            result = JS_CALLBACK_RESULT_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            result = JS_CALLBACK_RESULT_FAILED;
        }

        return result;
    }


    /**
     * Opens a text-input sheet with params.placeholder as its hint and sends {"text": input} to
     * params.callbackName on confirm. The sheet is set up in finally, so it still opens after a
     * parse error, using whatever fields were read before the error, or null otherwise. Success is
     * returned even when there is no Activity to show it.
     */
    @JavascriptInterface
    public String openActivityKeyboard(String json) {
        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        String placeHolder = null;
        String callbackName = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            placeHolder = jsonObject.optString("placeholder");
            callbackName = jsonObject.optString("callbackName");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            final String hint = placeHolder;
            final String cbName = callbackName;
            final Activity activity = getActivity();
            if (activity != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CompatSheetDialog sheetDialog = new CompatSheetDialog(activity, hint, 20);
                        sheetDialog.setOnConfirmListener(new CompatSheetDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog, String content) {
                                // Empty input is not dismissed here and only shows a toast.
                                // Non-empty text dismisses the sheet and, if a callback name was
                                // given, calls back with it.
                                if (!TextUtils.isEmpty(content)) {
                                    dialog.dismiss();
                                    if (!TextUtils.isEmpty(cbName)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("text", content);
                                            callbackJS(cbName, jsonObject.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Toast.makeText(activity, "输入不能为空", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        sheetDialog.show();
                    }
                });
            }
        }

        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Moves the work to a background thread because handleActivityMsg queries Realm and may start
     * a network fetch; the page gets success before any of that happens.
     */
    @JavascriptInterface
    public String tapSendActivityMsg(final String json) {
        Logger.info("tapSendActivityMsg", "json : " + json);

        if (!isRuguWeb()) return JS_CALLBACK_RESULT_FAILED;

        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                handleActivityMsg(json);
            }
        });
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Opens a private chat with the other user, first showing the chat guide with the entry type,
     * the ids and matchRate. It needs a known event_key, other_uuid, rongyun_id and matchRate, and
     * returns silently if any is missing. When the user is already stored locally with both ids,
     * it goes straight to the chat; otherwise it fetches the user, stores it, then does the same.
     */
    private void handleActivityMsg(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String eventId = jsonObject.optString("event_id");
            String eventKey = jsonObject.optString("event_key");
            String otherUserId = jsonObject.optString("other_uuid");
            String rongCloudId = jsonObject.optString("rongyun_id");
            String matchRate = jsonObject.optString("matchRate");

            ChatEntryType type = ChatEntryType.fromActivityValue(eventKey);
            if (type == null || TextUtils.isEmpty(otherUserId) || TextUtils.isEmpty(matchRate) || TextUtils.isEmpty(rongCloudId)) {
                return;
            }
            boolean userExisted = false;
            // The existence check finishes before close because a managed RealmUser can't be read
            // once its Realm is closed. The instance is opened and closed on this same worker
            // thread, since Realm instances are bound to the thread that opened them.
            Realm realm = Realm.getDefaultInstance();
            RealmUser user = realm.where(RealmUser.class).equalTo("id", otherUserId).findFirst();
            if (user != null && user.getUserBase() != null &&
                    !TextUtils.isEmpty(user.getUserBase().getId()) &&
                    !TextUtils.isEmpty(user.getUserBase().getRongCloudId())) {
                userExisted = true;
            }
            realm.close();
            // A local user missing either id counts as not existing and takes the remote path.
            if (userExisted) {
                ChatServiceLocator.getChatGuideManager().showGuideWithExtra(type, otherUserId, rongCloudId, matchRate);
                ChatNavigator.startChat(mContext, ConversationKey.privateOf(rongCloudId));
                Logger.info("tapSendActivityMsg", "sendMsg end");
            } else {
                Logger.info("tapSendActivityMsg", "sendMsg remote");
                UserManager.getInstance().fetchUserById(otherUserId, MatchMode.customized, new ResultCallback<UserInfoResponseModel>() {
                    @Override
                    public void onSuccess(UserInfoResponseModel userInfoResponseModel) {
                        Logger.info("tapSendActivityMsg", "getUserInfo onSuccess");
                        try {
                            // A new Realm instance is opened inside the callback, because the one
                            // above is closed and may belong to another thread.
                            // copyToRealmOrUpdate inserts the fetched user or replaces the stored
                            // one with the same primary key.
                            Realm localRealm = Realm.getDefaultInstance();
                            localRealm.beginTransaction();
                            localRealm.copyToRealmOrUpdate(RealmUser.fromUserInfoModel(userInfoResponseModel));
                            DatabaseUtils.closeRealm(localRealm);
                            localRealm.close();

                            ChatServiceLocator.getChatGuideManager().showGuideWithExtra(type, otherUserId, rongCloudId, matchRate);
                            ChatNavigator.startChat(mContext, ConversationKey.privateOf(rongCloudId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(UserInfoResponseModel userInfoResponseModel, Throwable throwable) {
                        // A fetch failure is only logged; the page is not told.
                        Logger.error("tapSendActivityMsg", "getUserInfo onFailed", throwable);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error("tapSendActivityMsg", "error", e);
        }
    }

    /**
     * Returns {"height":"<dp>"} with the height as a string, for example {"height":"24"}. The
     * height is "0" when the host is not a BaseActivity.
     */
    @JavascriptInterface
    public String getStatusBarHeight() {
        JSONObject jsonObject = new JSONObject();
        String result;
        try {
            Activity activity = getActivity();
            int statusBarHeightDp = 0;
            if (activity instanceof BaseActivity) {
                statusBarHeightDp = ((BaseActivity) activity).getStatusBarHeightDp();
            }
            jsonObject.put("height", Integer.toString(statusBarHeightDp));
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "{height:\"0\"}";
        }
        return result;
    }

    /**
     * Style "dark" makes the status bar translucent and "light" clears that. Other values, or a
     * host that is not a BaseActivity, change nothing. Success only means the change was queued.
     */
    @JavascriptInterface
    public String setStatusBarStyle(String json) {
        String result;
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String style = jsonObject.optString("style");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity activity = getActivity();
                        if (activity instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) activity;
                            if ("dark".equals(style)) {
                                baseActivity.setStatusBarTranslucent(true);
                            } else if ("light".equals(style)) {
                                baseActivity.setStatusBarTranslucent(false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            result = JS_CALLBACK_RESULT_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            result = JS_CALLBACK_RESULT_FAILED;
        }

        return result;
    }


    /**
     * Prefers the host callback; without one, it opens the dating-activity preference screen
     * itself. event_id must parse as a long: "17" becomes 17L, while an empty or non-numeric value
     * throws and the call returns failure.
     */
    @JavascriptInterface
    public String openQuestionView(String json) {
        String result;
        Logger.info(TAG, "openQuestionView " + json);
        if (mCallback != null) {
            mCallback.openQuestionView(json);
            result = JS_CALLBACK_RESULT_SUCCESS;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String eventId = jsonObject.optString("event_id");
                String eventKey = jsonObject.optString("event_key");
                Intent intent = DatingActivityPage.createFilteredPreferenceIntent(mContext, Long.valueOf(eventId), eventKey);
                mContext.startActivity(intent);
                result = JS_CALLBACK_RESULT_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                result = JS_CALLBACK_RESULT_FAILED;
            }
        }
        return result;
    }

    /**
     * Forwards to the host on the UI thread and reports success whether or not a callback is set;
     * openOtherActivities below works the same way.
     */
    @JavascriptInterface
    public String openActivityDetailView(final String json) {
        Logger.info(TAG, "openActivityDetailView " + json);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.openActivityDetailView(json);
                }
            }
        });
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    @JavascriptInterface
    public String openOtherActivities(final String json) {
        Logger.info(TAG, "openOtherActivities " + json);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.openOtherActivities(json);
                }
            }
        });
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Ends the host Activity with RESULT_SKIP so the screen that started it can tell a skip from a
     * normal close; the argument is ignored.
     */
    @JavascriptInterface
    public String weekendSkip(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(RESULT_SKIP);
                    activity.finish();
                }
            }
        });
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Opens a full-screen preview of params.images, starting at index params.current. uuid must be
     * non-empty and img_type must map to a tagging TagType, otherwise nothing happens. Each image
     * becomes a Tag with its id, its url as the label, and its description (or "" for JSON null)
     * in the color field. Images without a url are skipped.
     */
    @JavascriptInterface
    public String imagesPreview(final String json) {
        Logger.info("tapSendActivityMsg", "json : " + json);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String uuid = jsonObject.optString("uuid");
                    String type = jsonObject.optString("img_type");
                    int current = jsonObject.optInt("current");

                    final com.eldavik.im.core.tagging.TagType imageType = com.eldavik.im.core.tagging.TagType.fromValue(type);

                    if (TextUtils.isEmpty(uuid) || imageType == null) {
                        return;
                    }

                    List<Tag> tags = new ArrayList<>();
                    JSONArray imagelistArray = jsonObject.optJSONArray("images");
                    for (int i = 0; i < imagelistArray.length(); i++) {
                        JSONObject imageObject = imagelistArray.optJSONObject(i);
                        long id = imageObject.optLong("id");
                        String desc = imageObject.isNull("description") ? "" : imageObject.optString("description");
                        String url = imageObject.optString("url");
                        if (TextUtils.isEmpty(url)) continue;
                        Tag tag = new Tag();
                        tag.setId(id);
                        tag.setColor(desc);
                        tag.setLabel(url);
                        tags.add(tag);
                    }

                    ImagePreviewFactory factory;
                    // Your own images open with the GENERIC preview and anyone else's with the
                    // REPORT one, decided by comparing uuid with the stored user id.
                    factory = uuid.equals(ActivitiesLocator.getActivitiesSettings().getUserId())
                            ? ImagePreviewFactory.GENERIC : ImagePreviewFactory.REPORT;

                    // Nothing opens when every image lacked a url or there is no Activity. The
                    // viewed user's id travels with the intent as user_id.
                    if (tags.size() > 0 && getActivity() != null) {
                        TagGroup group = new TagGroup(imageType, AlbumDisplayUtils.getTitle(imageType), "", tags);
                        Intent intent = factory.buildIntent(getActivity(), group, current);
                        intent.putExtra("user_id", uuid);
                        getActivity().startActivity(intent);
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "imagesPreview", e);
                }
            }
        });
        return JS_CALLBACK_RESULT_SUCCESS;
    }

    /**
     * Posted on EventBus as a bare signal by openNotificationAlert for the afterwork_sponsor_apply
     * type.
     */
    public enum NotificationAlertType {
        openNotificationAlert
    }

    /**
     * Dispatches on params.type. Empty or unparseable input fails. "afterwork_sponsor_apply" posts
     * NotificationAlertType.openNotificationAlert on EventBus. Any other type is passed to
     * PushServiceTipsDialog.showIfNeeded on the UI thread.
     */
    @JavascriptInterface
    public String openNotificationAlert(final String json) {
        Logger.debug(TAG, "openNotificationAlert:" + json);
        String result;
        String type;
        try {
            JSONObject jsonObject = new JSONObject(json);
            type = jsonObject.optString("type");
        } catch (Exception e) {
            return JS_CALLBACK_RESULT_FAILED;
        }
        if (TextUtils.isEmpty(type)) {
            result = JS_CALLBACK_RESULT_FAILED;
        } else if ("afterwork_sponsor_apply".equals(type)) {
            EventBusUtils.post(NotificationAlertType.openNotificationAlert);
            result = JS_CALLBACK_RESULT_SUCCESS;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        PushServiceTipsDialog.showIfNeeded(mContext, type);
                    }
                }
            });
            result = JS_CALLBACK_RESULT_SUCCESS;
        }
        return result;
    }

    /**
     * Opens the share panel for the platforms in params.types, using the ShareInfo stored by an
     * earlier setShareInfo. Without that info, or without a types object, it returns failure;
     * success means the panel was queued.
     */
    @JavascriptInterface
    public String shareToSNS(String json) {
        String result;
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("types");
            Gson gson = new Gson();
            final SNSTypeModel snsTypeModel = gson.fromJson(jsonObject.toString(), SNSTypeModel.class);
            // Copied to a local so the panel uses the info present now, even if setShareInfo
            // replaces the field before a target is picked.
            final ShareInfo shareInfo = mShareInfo;
            if (snsTypeModel != null && shareInfo != null) {
                shareTo(snsTypeModel, shareInfo);
                result = JS_CALLBACK_RESULT_SUCCESS;
            } else {
                result = JS_CALLBACK_RESULT_FAILED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = JS_CALLBACK_RESULT_FAILED;
        }
        return result;
    }

    /**
     * Shows a bottom sheet holding a ShareTargetPanel limited to the given types. Picking a target
     * shares info and dismisses the sheet. This needs an Activity, because runOnUiThread drops the
     * work otherwise.
     */
    private void shareTo(final SNSTypeModel types, final ShareInfo info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BottomSelectDialog sheetDialog = new BottomSelectDialog(getActivity(), null);
                ShareTargetPanel panel = new ShareTargetPanel();
                panel.setSnsTypes(types);
                panel.setSelectedListener(new ShareTargetPanel.OnTargetSelectedListener() {
                    @Override
                    public void onTargetSelected(ShareTarget target) {
                        switch (target) {
                            case Roogoo:
                                if (getActivity() != null) {
                                    ShareMessageContent shareMessageContent = new ShareMessageContent();
                                    shareMessageContent.setType("roogoo");
                                    // In-app chat shares prefer rugu_url and fall back to url when
                                    // it is empty; the WeChat, Moments and Weibo targets all use
                                    // url.
                                    if (!TextUtils.isEmpty(info.rugu_url)) {
                                        shareMessageContent.setUrl(info.rugu_url);
                                    } else {
                                        shareMessageContent.setUrl(info.url);
                                    }
                                    shareMessageContent.setContent(info.title);
                                    shareMessageContent.setImageUrl(info.img);
                                    ChatNavigator.shareToChat(getActivity(), shareMessageContent);
                                }
                                break;
                            case Wechat:
                                ShareHelper.getInstance(getActivity()).shareWebpageWithImageUrlToWeChat(info.url, info.title, info.desc, info.img);
                                break;
                            case Moment:
                                ShareHelper.getInstance(getActivity()).shareWebpageWithImageUrlToMoments(info.url, info.title, info.desc, info.img);
                                break;
                            case Weibo:
                                ShareHelper.getInstance(getActivity()).shareTextToWeibo(getActivity(), info.url, info.title, info.desc);
                                break;
                        }
                        sheetDialog.dismiss();
                    }
                });
                sheetDialog.attachWidget(panel, null, null);
                sheetDialog.show();
            }
        });
    }

    /**
     * Shows a date-time picker and reports the choice to params.callbackName as
     * {"dateTime":"yyyy/MM/dd HH:mm:ss"}, formatted in the device locale and time zone. Any action
     * other than id 1 sends the failure JSON instead. The immediate return only says the picker
     * was queued.
     */
    @JavascriptInterface
    public String pickDateTime(String json) {
        String result;
        String callbackName;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optString("callbackName") != null) {
                callbackName = jsonObject.optString("callbackName");
            } else {
                return JS_CALLBACK_RESULT_FAILED;
            }

            final String finalCallbackName = callbackName;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = mAttachedWebView.getContext();
                    new BaseCompatDialog.DialogBuilder(context)
                            .setTitle("请选择日期")
                            .setPositiveText("确定")
                            .setNegativeText("取消")
                            .setActionListener(new BaseCompatDialog.OnActionListener() {
                                @Override
                                public boolean onActionPerform(BaseCompatDialog.ActionData data) {
                                    if (data.getActionId() == 1) {
                                        // For action 1 the picker's data is treated as epoch
                                        // milliseconds.
                                        long selectedTime = (long) data.getData();
                                        String dataTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(selectedTime));
                                        JSONObject object = new JSONObject();
                                        try {
                                            object.put("dateTime", dataTime);
                                            callbackJS(finalCallbackName, object.toString());
                                        } catch (JSONException e) {
                                            callbackJS(finalCallbackName, JS_CALLBACK_RESULT_FAILED);
                                            e.printStackTrace();
                                        }
                                    } else {
                                        callbackJS(finalCallbackName, JS_CALLBACK_RESULT_FAILED);
                                    }
                                    return true;
                                }
                            })
                            .createDateTimePickerDialog();
                }
            });
            result = JS_CALLBACK_RESULT_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            result = JS_CALLBACK_RESULT_FAILED;
        }

        return result;
    }


    /**
     * Calls a page function by loading javascript:funName(params); for example, "cb" with {"a":1}
     * loads javascript:cb({"a":1}). params is inserted as it is, so it must be a valid JavaScript
     * expression such as JSON text. WebView needs loadUrl on its own thread, and the in-class
     * callers reach this method from UI-thread listeners.
     */
    public void callbackJS(String funName, String params) {
        StringBuilder sb = new StringBuilder("javascript:");
        sb.append(funName).append("(")
                .append(params)
                .append(")");

        Logger.info(TAG, "callbackJS: " + sb.toString());

        mAttachedWebView.loadUrl(sb.toString());
    }

    /**
     * Posts run to the host Activity's UI thread; with a non-Activity context the Runnable is
     * dropped without running.
     */
    protected void runOnUiThread(final Runnable run) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    run.run();
                }
            });
        }
    }

    /**
     * Null whenever the WebView's context is not an Activity, which is the condition many bridge
     * methods test.
     */
    private Activity getActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    /**
     * Installs the host hooks; many bridge methods check for null and skip the host step when this
     * has not been called yet.
     */
    public void setCallBack(MiniAppCallBack callBack) {
        this.mCallback = callBack;
    }

    /**
     * Supplies the check behind isRuguWeb, which is read again on every guarded call.
     */
    public void setAuthorityProvider(AuthorityProvider authorityProvider) {
        this.mAuthorityProvider = authorityProvider;
    }

    /**
     * Neither BuildType.debug.name() ("debug") nor debugTest.name() ("debugTest") equals
     * "release", so the early true is not taken and the answer comes from mAuthorityProvider.
     * Without a provider it is false.
     */
    private boolean isRuguWeb() {
        if ("release".equals(BuildType.debug.name()) || "release".equals(BuildType.debugTest.name())) {
            return true;
        }

        return mAuthorityProvider != null && mAuthorityProvider.isAuthorized();
    }

    /**
     * Host-side operations the bridge delegates to. close, sendData, setShareInfo and the
     * activity-view calls invoke them on the UI thread, while getPackageMessage, saveSearchChoice,
     * downloadCartoonComponents, getCertification and openQuestionView invoke them directly on the
     * bridge thread.
     */
    public static interface MiniAppCallBack extends NoProguardObject {
        void hideOptionMenu();

        void showOptionMenu();

        void hideMenuItems();

        void showMenuItems();

        void closeWindow();

        void setShareInfo(String info);

        String getPackageMessage();

        void close(String params);

        String saveSearchChoice(String choice);

        void downloadCartoonComponents(List<String> temps, String callbackName);

        void onSendData(String data);

        void openActivityDetailView(String json);

        void openOtherActivities(String json);

        void openQuestionView(String jsonStr);

        String getMyEndorseInfo();
    }

    /**
     * No-op implementation: the void hooks do nothing, getPackageMessage returns null,
     * saveSearchChoice returns {"status": 1} and getMyEndorseInfo returns "".
     */
    public static class MiniAppCallBackDefault implements MiniAppCallBack {

        @Override
        public void hideOptionMenu() {

        }

        @Override
        public void showOptionMenu() {

        }

        @Override
        public void hideMenuItems() {

        }

        @Override
        public void showMenuItems() {

        }

        @Override
        public void closeWindow() {

        }

        @Override
        public void setShareInfo(String info) {

        }

        @Override
        public String getPackageMessage() {
            return null;
        }

        @Override
        public void close(String params) {

        }

        @Override
        public String saveSearchChoice(String choice) {
            return "{\"status\": 1}";
        }

        @Override
        public void downloadCartoonComponents(List<String> temps, String callbackName) {

        }

        @Override
        public void onSendData(String data) {

        }

        @Override
        public void openActivityDetailView(String json) {

        }

        @Override
        public void openOtherActivities(String json) {

        }

        @Override
        public void openQuestionView(String jsonStr) {

        }

        @Override
        public String getMyEndorseInfo() {
            return "";
        }
    }

    /**
     * Answers isRuguWeb; false makes every guarded bridge method return the failure JSON.
     */
    public static interface AuthorityProvider {
        boolean isAuthorized();
    }


}
