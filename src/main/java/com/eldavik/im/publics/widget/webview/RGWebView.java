package com.eldavik.im.publics.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URISyntaxException;

public class RGWebView extends WebView implements BaseActivity.DestroyListener {
    private PageListener delegate;
    private boolean destroyed;

    public RGWebView(Context context) {
        this(context, null);
    }

    public RGWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, android.R.attr.webViewStyle);
        initWebView();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's field initializers
     * and must call this implementation.
     */
    @CallSuper
    protected void initWebView() {
        // Skips all setup in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        clearCache(true);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // Appends "Android/<app version name> eldavik" to the default user agent, which lets pages
        // detect the app.
        final String customUserAgent = "Android/" + AppUtils.getAppVersionName(getContext());
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ' ' + customUserAgent + ' ' + "eldavik");
        TaggedLogger.getInstance().debug("RGWebView", "user-agent: " + webSettings.getUserAgentString());

        //设置 缓存模式
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(10240L);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不允许file URL中的js代码访问任意来源的资源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The setter exists from Jelly Bean onward. Older releases are tried through reflection,
        // and any failure is only logged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method method = webSettings.getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs",
                        Boolean.TYPE);
                if (method != null) {
                    method.invoke(webSettings, false);
                }
            } catch (Exception e) {
                TaggedLogger.getInstance().error("WebViewActivity", "setAllowUniversalAccessFromFileURLs failed:" + e);
            }
        }
        setWebViewClient(new RGWebViewClient());
        setWebChromeClient(new RGWebChromeClient());
        // Consumes long presses, so the WebView's own long-press handling does not run.
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setDownloadListener(new WebViewDownloadListener(getContext()));

        setBackgroundResource(R.color.white);
        TaggedLogger.getInstance().debug("RGWebView", "initWebView() called " + getContext());
        // The activity's destroy callback calls onDestroyed and, through it, safeDestroy.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).addDestroyListener(this);
        }
    }

    @Override
    public void onDestroyed() {
        safeDestroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDelegate(PageListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Takes focus on press and release so the page can receive keyboard input.
                if (!hasFocus()) requestFocus();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs at most once because of the destroyed flag. It loads an empty page and clears history,
     * then removes every child of the parent, including any siblings of this view, without calling
     * destroy().
     */
    public void safeDestroy() {
        if (destroyed) {
            return;
        }

        destroyed = true;
        TaggedLogger.getInstance().debug("RGWebView", this + "safeDestroy() called");

        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        clearHistory();

        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            parentGroup.removeAllViews();
        }

    }

    @Override
    public void destroy() {
        // Marks the view destroyed, so later safeDestroy calls return early.
        destroyed = true;
        super.destroy();
    }

    public interface PageListener {
        public void onRoogooUrl(String roogooUrl);

        public void onPageFinished(String url);
    }

    public class RGWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL.
            TaggedLogger.getInstance().debug("RGWebView", "shouldOverrideUrlLoading.url=" + url);
            if (url != null) {
                File cacheDir = StorageManager.getInstance().getDirectory(StorageType.MINIAPP, "");
                if (url.startsWith("file://") && ((!url.startsWith("file://" + cacheDir.getAbsolutePath()) &&
                        !url.startsWith("file:///android_asset")) || Uri.parse(url).getPathSegments().contains(".."))) {
                    //限制在手机本地目录
                    Logger.info("RGWebView", "access restricted url: " + url);
                    return true;
                }
            }

            if (url != null && url.startsWith("eldavik://")) {
                //补打开APP
                DeepLink deepLink = new DeepLink(url.substring("eldavik://".length()));
                deepLink.setFlag(false);
                boolean success = RedirectManager.getInstance().open(getContext(), deepLink);
                if (success) {
                    return true;
                }
            }

            if (UrlSchemeUtils.isRoogooUrl(url)) {
                if (delegate != null) {
                    delegate.onRoogooUrl(url);
                }
                return true;
            } else if (url.startsWith("http")) {
                return false;
            } else {
                // Any other scheme, such as tel: or mailto:, is sent to an app that can view it.
                // intent: URIs that no app resolves directly are parsed, limited to browsable
                // targets, and cleared of component and selector; they are always consumed,
                // whether started or not, as are unparsable ones. Other schemes without a handler
                // return false, and the view tries to load them.
                Uri uri = Uri.parse(url);
                PackageManager packageManager = getContext().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                if (intent.resolveActivity(packageManager) != null) {
                    // 可以接收
                    getContext().startActivity(intent);
                    return true;
                } else {
                    if (url.startsWith("intent:")) {
                        try {
                            Intent parseIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            parseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            parseIntent.setComponent(null);
                            parseIntent.setSelector(null);
                            if (parseIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(parseIntent);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            TaggedLogger.getInstance().debug("RGWebView", "onPageStarted.url=" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            TaggedLogger.getInstance().debug("RGWebView", "onPageFinished.url=" + url);
            // Notifies the delegate; MiniAppWebView's client subclass also requests a layout at
            // this point.
            if (delegate != null) {
                delegate.onPageFinished(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            TaggedLogger.getInstance().debug("RGWebView", "onReceivedError.description=" + description);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            TaggedLogger.getInstance().debug("RGWebView", "onReceivedHttpError.errorResponse=" + errorResponse);
        }
    }

    public class RGWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            TaggedLogger.getInstance().debug("RGWebView", "onConsoleMessage.message=" + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
