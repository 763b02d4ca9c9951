/*
 * Hosts a web page or a local mini app in an embedded WebView that is configured from intent
 * extras, with a toolbar offering back, close and a menu. initViews reads the extras, builds the
 * WebView and its JavaScript bridge, then either hands an app deep link to RedirectManager or
 * loads the URL. The page and chrome clients keep currentUrl, the title, the progress bar and
 * pageLoaded current, and those values decide which menu opens and what gets shared. Bridge
 * callbacks can hide or show the menu button, close the screen, or store the ShareInfo that the
 * share actions read. Long-pressing an image offers to save it.
 */
package com.eldavik.im.function.compat;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldavik.im.R;
import com.eldavik.im.executor.AppExecutors;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.core.util.ShareHelper;
import com.eldavik.im.function.miniapp.MiniAppApiClient;
import com.eldavik.im.function.share.ShareInfo;
import com.eldavik.im.function.share.ShareTarget;
import com.eldavik.im.function.share.ShareTargetPanel;
import com.eldavik.im.function.today.detail.BottomSelectDialog;
import com.eldavik.im.publics.dialog.LoadingDialog;
import com.eldavik.im.publics.widget.webview.RGWebView;

import io.rong.imkit.model.message.ShareMessageContent;
import io.rong.imlib.model.MessageContent;

import java.util.Locale;

/**
 * 网页界面.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, MiniAppApiClient.AuthorityProvider {
    private TextView titleView;
    private View closeButton;
    private ProgressBar progressBar;
    private FrameLayout webContainer;
    private InnerWebView webView;
    private View backButton;
    private View moreButton;
    /**
     * Comes from the "content_url" extra and is loaded once in initViews. onPageFinished compares
     * against it to tell whether a mini app has moved away from its entry page.
     */
    private String contentUrl;
    private Handler handler;
    private String pageTitle;
    /**
     * Set in onPageStarted. isAuthorized and getCallingActivityName parse it, so both depend on a
     * page having started loading.
     */
    private String currentUrl;
    private boolean isMiniApp;
    private boolean isH5AsMiniApp;
    private int miniAppId;
    private String miniAppVersion;
    private MiniAppApiClient miniAppClient;
    /**
     * Filled from JSON by the bridge's setShareInfo. While it is null, share actions fall back to
     * the WebView's own URL and title, or to a link built from miniAppId.
     */
    private ShareInfo shareInfo;
    /**
     * Set to false only in initViews, and set to true 200 ms after progress reaches 100. Once
     * true, it stays true for the life of this screen, including across reloads.
     */
    private boolean pageLoaded;
    private EditText inputText;
    private boolean showMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Created on the thread that runs onCreate. ProgressChromeClient uses it to hide the
        // progress bar after a delay.
        handler = new Handler();
        initViews();
    }

    private void initViews() {
        pageLoaded = false;

        // These two flags pick the menu type and the share behaviour. is_mini_app also decides
        // whether the id and version extras are read.
        isMiniApp = getIntent().getBooleanExtra("is_mini_app", false);
        isH5AsMiniApp = getIntent().getBooleanExtra("h5_as_mini_app", false);

        if (isMiniApp) {
            // Defaults to 0 when the extra is missing. It is used in the built share link, in the
            // deep link from buildShareMessage, in the caller name and when reading the package
            // JSON.
            miniAppId = getIntent().getIntExtra("mini_app_id", 0);
            miniAppVersion = getIntent().getStringExtra("mini_app_version");
            shareInfo = null;
        }

        contentUrl = getIntent().getStringExtra("content_url");
        showMoreView = getIntent().getBooleanExtra("show_more_view", true);

        TaggedLogger.getInstance().debug("Lyric", "url: " + contentUrl);
        pageTitle = getIntent().getStringExtra("title_string");

        // A null title becomes empty, so the isEmpty checks in the page callbacks treat a missing
        // title and an empty one alike and show the page's own title.
        if (null == pageTitle) {
            pageTitle = "";
        }

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(pageTitle);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(this);
        closeButton = findViewById(R.id.toolbar_close);
        closeButton.setOnClickListener(this);
        moreButton = findViewById(R.id.toolbar_more);
        moreButton.setOnClickListener(this);
        inputText = (EditText) findViewById(R.id.input_text);

        if (!showMoreView) {
            // INVISIBLE rather than GONE, so the button keeps its space in the toolbar layout.
            moreButton.setVisibility(View.INVISIBLE);
        }

        progressBar = (ProgressBar) findViewById(R.id.webview_progress);

        webContainer = (FrameLayout) findViewById(R.id.webview_container);

        // Created in code and added to the container. Its initWebView override installs this
        // screen's page and progress clients.
        webView = new InnerWebView(this);
        webContainer.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setOnLongClickListener(new ImageLongPressListener());
        // Records where the finger went down, which SaveImageTipPopup later uses to position
        // itself. Returning false lets the WebView still receive the event for scrolling and
        // long-press detection.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });

        miniAppClient = new MiniAppApiClient(webView);
        miniAppClient.setCallBack(miniAppCallBack);
        miniAppClient.setAuthorityProvider(this);
        // Page scripts reach miniAppClient through the "AndroidBridge" object. The client asks
        // this activity's isAuthorized and reports back through miniAppCallBack.
        webView.addJavascriptInterface(miniAppClient, "AndroidBridge");

        try {
            // App deep links are first offered to RedirectManager with request code 1. If it opens
            // something, no page is loaded here, and onActivityResult closes this screen when that
            // result returns. Any exception is only logged, and the URL then goes to the WebView.
            if (contentUrl.startsWith("eldavik://")) {
                DeepLink deepLink = new DeepLink(contentUrl);
                deepLink.setFlag(false);
                if (RedirectManager.getInstance().openForResult(this, deepLink, 1)) {
                    return;
                }
            }
        } catch (Exception ex) {
            Logger.info(getPageName(), "Redirect error", ex);
        }

        webView.loadUrl(contentUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 belongs only to the redirect in initViews. In that case this screen only
        // served as a launcher, so it closes once the redirected screen returns.
        if (requestCode == 1) {
            finish();
        }
    }

    @Override
    protected String getCallingActivityName() {
        String callingActivityName = super.getCallingActivityName();
        // For a mini app running from local files, appends its id to the caller name. For example,
        // id 7 gives "<caller>/miniapp?id=7". Web pages keep the plain name.
        if (isMiniApp && Uri.parse(currentUrl).getScheme().equals("file")) {
            return callingActivityName + "/miniapp?id=" + miniAppId;
        } else {
            return callingActivityName;
        }
    }

    @Override
    public boolean isAuthorized() {
        // Grants bridge authority only to local file pages, to the exact listed host, or to hosts
        // ending in that host with a leading dot. The dot means a subdomain matches, while a
        // different domain that merely ends in the same letters does not.
        Uri uri = Uri.parse(currentUrl);
        String host = uri.getHost();
        boolean isInRuguWeb = uri.getScheme().equals("file")
                || (host != null && (host.equals("eldavik.com") || host.endsWith(".eldavik.com")));
        TaggedLogger.getInstance().info("WebViewActivity", "isInRuguWeb:" + isInRuguWeb);
        return isInRuguWeb;
    }

    private void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.toolbar_more:
                // Local mini app pages, and H5 pages flagged to behave as mini apps, get the share
                // panel. Every other page gets the generic more menu.
                if ((isMiniApp && webView.getUrl().startsWith("file://")) || isH5AsMiniApp) {
                    showShareMenu();
                } else {
                    showMoreMenu();
                }
                break;
            case R.id.toolbar_close:
                finish();
                break;
        }
    }

    private void showShareMenu() {

        String[] items;
        // Before the page has loaded, the only item is Refresh and no share panel is attached.
        // After loading there are no text items, only the share target panel.
        if (pageLoaded) {
            items = new String[]{};
        } else {
            items = new String[]{getString(R.string.web_view_action_refresh)};
        }
        final BottomSelectDialog shareMenu = new BottomSelectDialog(this, items);

        if (pageLoaded) {
            ShareTargetPanel targetPanel = new ShareTargetPanel();
            // The panel receives the types from ShareInfo when the page has supplied it, and null
            // otherwise.
            targetPanel.setSnsTypes(shareInfo != null ? shareInfo.types : null);
            targetPanel.setSelectedListener(new ShareTargetPanel.OnTargetSelectedListener() {
                @Override
                public void onTargetSelected(final ShareTarget target) {
                    switch (target) {
                        case Roogoo:
                            shareToConversation();
                            break;
                        case Weibo:
                            if (isMiniApp) {
                                // Without ShareInfo, a mini app shares a link built from miniAppId
                                // and the current user id, together with the WebView title. For
                                // example, id 12 gives ".../miniapps/12/share?user_uuid=<user id>"
                                // with an empty description.
                                final String url = shareInfo == null ? String.format(Locale.getDefault(), "https://www.eldavik.com/miniapps/%d/share?user_uuid=%s", miniAppId, UserManager.getInstance().getUserId()) : shareInfo.url;
                                final String title = shareInfo == null ? webView.getTitle() : shareInfo.title;
                                final String desc = shareInfo == null ? "" : shareInfo.desc;

                                ShareHelper.getInstance(WebViewActivity.this).shareTextToWeibo(WebViewActivity.this, url, title, desc);
                            } else {
                                ShareHelper.getInstance(WebViewActivity.this).shareTextToWeibo(WebViewActivity.this, webView.getUrl(), webView.getTitle(), "");
                            }
                            break;
                        case Wechat:
                        case Moment:
                            if (isMiniApp) {
                                final String url = shareInfo == null ? String.format(Locale.getDefault(), "https://www.eldavik.com/miniapps/%d/share?user_uuid=%s", miniAppId, UserManager.getInstance().getUserId()) : shareInfo.url;
                                final String title = shareInfo == null ? webView.getTitle() : shareInfo.title;
                                final String desc = shareInfo == null ? "" : shareInfo.desc;
                                final String imgUrl = shareInfo == null ? "" : shareInfo.img;

                                // The image is fetched first so the share can carry a thumbnail.
                                // imgUrl is empty when there is no ShareInfo. A null bitmap falls
                                // back to the ic_share_link drawable. A failed load shows a
                                // network error and shares nothing. The loading dialog created in
                                // onLoadingStarted is dismissed in each of the other three
                                // callbacks.
                                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {

                                    LoadingDialog loadingDialog;

                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        loadingDialog = new LoadingDialog(WebViewActivity.this);
                                        loadingDialog.show();
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        loadingDialog.dismiss();
                                        Toast.makeText(WebViewActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        Drawable img;
                                        if (bitmap == null) {
                                            img = getResources().getDrawable(R.drawable.ic_share_link);
                                        } else {
                                            img = new BitmapDrawable(getResources(), bitmap);
                                        }

                                        switch (target) {
                                            case Wechat:
                                                ShareHelper.getInstance(WebViewActivity.this).shareWebpageWithDrawableToWeChat(url, title, desc, img);
                                                break;
                                            case Moment:
                                                ShareHelper.getInstance(WebViewActivity.this).shareWebpageWithDrawableToMoments(url, title, desc, img);
                                                break;
                                        }

                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        loadingDialog.dismiss();
                                    }
                                });
                            } else {
                                // For plain web pages, the WeChat and Moment branches report,
                                // dismiss and return on their own, which skips the shared
                                // report-and-dismiss at the end.
                                switch (target) {
                                    case Wechat:
                                        ShareHelper.getInstance(WebViewActivity.this).shareWebpageToWeChat(webView.getUrl(), webView.getTitle(), "");
                                        reportShare(target);
                                        shareMenu.dismiss();
                                        return;
                                    case Moment:
                                        ShareHelper.getInstance(WebViewActivity.this).shareWebpageToMoments(webView.getUrl(), webView.getTitle(), "");
                                        reportShare(target);
                                        shareMenu.dismiss();
                                        return;
                                }
                            }
                            break;
                    }
                    // Reached for conversation and Weibo shares, and for mini app WeChat and
                    // Moment shares. For those last two it runs as soon as the image load starts,
                    // not when sharing finishes.
                    reportShare(target);
                    shareMenu.dismiss();
                }
            });
            shareMenu.attachWidget(targetPanel, null, null);
        }

        final String[] finalItems = items;
        shareMenu.setOnItemClickListener(new BottomSelectDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position, View anchor) {
                if (position < 0 || position >= finalItems.length) {
                    return;
                }

                final String currentItem = finalItems[position];
                // Items are matched by their text because the array is built differently depending
                // on pageLoaded.
                if (getString(R.string.web_view_action_refresh).equals(currentItem)) {
                    webView.reload();
                }
            }
        });

        shareMenu.show();
    }

    private void reportShare(final ShareTarget target) {
        // Only mini app shares that have ShareInfo are reported. Plain pages and mini apps without
        // ShareInfo send nothing.
        if (!isMiniApp || shareInfo == null || target == null) {
            return;
        }

        ReportManager.getInstance().newBuilder()
                .setType("count")
                .put("event", "miniapp_share_event")
                .put("share_platform", target.getValue())
                .put("title", nullToEmpty(shareInfo.title))
                .put("url", nullToEmpty(shareInfo.url))
                .put("miniapp_identifier", nullToEmpty(shareInfo.identifier))
                .put("count", 1)
                .send();
    }

    private String nullToEmpty(String source) {
        return source == null ? "" : source;
    }

    private void showMoreMenu() {
        String[] items;
        // Follows the same pageLoaded rule as showShareMenu: sharing to a conversation is offered
        // only after loading finishes, so before that, position 0 is Refresh.
        if (pageLoaded) {
            items = new String[]{
                    getString(R.string.web_view_action_share_to_conversation),
                    getString(R.string.web_view_action_refresh),
                    getString(R.string.web_view_action_copy),
                    getString(R.string.web_view_action_external_browser)
            };
        } else {
            items = new String[]{
                    getString(R.string.web_view_action_refresh),
                    getString(R.string.web_view_action_copy),
                    getString(R.string.web_view_action_external_browser)
            };
        }
        final BottomSelectDialog moreMenu = new BottomSelectDialog(this, items);
        final String[] finalItems = items;
        moreMenu.setOnItemClickListener(new BottomSelectDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position, View anchor) {
                if (position < 0 || position >= finalItems.length) {
                    return;
                }
                final String currentItem = finalItems[position];
                // Matching by text instead of by index keeps each action correct in both versions
                // of the item array.
                if (getString(R.string.web_view_action_share_to_conversation).equals(currentItem)) {
                    shareToConversation();
                } else if (getString(R.string.web_view_action_refresh).equals(currentItem)) {
                    webView.reload();
                } else if (getString(R.string.web_view_action_copy).equals(currentItem)) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The current URL is used as both the clip label and the copied text.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(webView.getUrl(), webView.getUrl()));
                    TaggedLogger.getInstance().debug("Lyric", "copied url: " + webView.getUrl());
                    Toast.makeText(WebViewActivity.this, R.string.web_view_copy_url_success, Toast.LENGTH_SHORT).show();
                } else if (getString(R.string.web_view_action_external_browser).equals(currentItem)) {
                    // Opens the current URL with ACTION_VIEW, so the system chooses which app
                    // handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(webView.getUrl()));
                    startActivity(intent);
                }
            }
        });
        moreMenu.show();
    }

    private void shareToConversation() {
        MessageContent msg = buildShareMessage();
        ChatNavigator.shareToChat(this, msg);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the screen only when there is
        // none. InnerWebView.goBack also reveals the close button.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private MessageContent buildShareMessage() {
        String imageUrl = "";
        String title = webView.getTitle();
        String url = "";
        // For a local mini app page with ShareInfo, its image and title are used. rugu_url
        // overrides url whenever both are non-empty.
        if (shareInfo != null && isMiniApp && webView.getUrl().startsWith("file://")) {
            imageUrl = shareInfo.img;
            title = shareInfo.title;
            if (!TextUtils.isEmpty(shareInfo.url)) {
                url = shareInfo.url;
            }
            if (!TextUtils.isEmpty(shareInfo.rugu_url)) {
                url = shareInfo.rugu_url;
            }
        }
        MessageContent msg;
        if (isMiniApp && webView.getUrl().startsWith("file://")) {

            // When neither ShareInfo URL is set, falls back to an app deep link built from
            // miniAppId. For example, id 5 gives the same prefix followed by "?id=5".
            String miniAppUrl = "eldavik://miniapp?id=" + miniAppId;
            if (TextUtils.isEmpty(url)) {
                url = miniAppUrl;
            }

            msg = new ShareMessageContent(title, imageUrl, "roogoo", url);
        } else {
            // Other pages share the WebView title and current URL with no image.
            msg = new ShareMessageContent(title, null, "roogoo", webView.getUrl());
        }
        return msg;
    }

    public class InnerWebView extends RGWebView {

        public InnerWebView(Context context) {
            super(context);
        }

        @Override
        protected void initWebView() {
            // The base setup runs first, then the clients are set. These clients update the
            // enclosing activity's toolbar, progress bar and fields.
            super.initWebView();

            setWebChromeClient(new ProgressChromeClient());
            setWebViewClient(new PageLoadClient());
        }

        @Override
        public void goBack() {
            super.goBack();
            // After any back navigation, shows the close button so the user can leave without
            // unwinding the whole history.
            showCloseButton();
        }

        public class PageLoadClient extends RGWebViewClient {

            @Override
            @SuppressLint("AddJavascriptInterface")
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated when each load begins, so isAuthorized judges the page that is currently
                // loading.
                currentUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Skips title and close-button updates when the view, its URL or the title view is
                // not available.
                if (webView == null || webView.getUrl() == null || titleView == null) {
                    return;
                }

                // The close button appears once a mini app shows a page other than its entry URL
                // or that URL's "#/" route. For entry "a/index.html", the page "a/index.html#/"
                // keeps it hidden, but any other page shows it.
                if (isMiniApp && !url.equals(contentUrl) && !url.endsWith(contentUrl + "#/")) {
                    showCloseButton();
                }

                // Local file pages keep the intent title when one was given, and other pages show
                // their own title. onReceivedTitle applies the same rule, because the title may
                // arrive either before or after the page finishes.
                if (!TextUtils.isEmpty(pageTitle) && webView.getUrl().startsWith("file://")) {
                    titleView.setText(pageTitle);
                } else {
                    titleView.setText(view.getTitle());
                }
            }
        }

        public class ProgressChromeClient extends RGWebChromeClient {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Below 100, the bar is made visible if needed and then updated.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(newProgress);
                    // At 100, the bar stays full for 200 ms before it is hidden and pageLoaded is
                    // set. A menu opened during that delay still treats the page as loading.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            pageLoaded = true;
                        }
                    }, 200);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (webView == null || webView.getUrl() == null || titleView == null) {
                    return;
                }

                if (!TextUtils.isEmpty(pageTitle) && webView.getUrl().startsWith("file://")) {
                    titleView.setText(pageTitle);
                } else {
                    titleView.setText(title);
                }
            }
        }
    }

    private class ImageLongPressListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            WebView webView = (WebView) v;
            // Only image hits, plain or inside a link, offer saving. Every other hit type does
            // nothing.
            WebView.HitTestResult hr = webView.getHitTestResult();
            if (hr != null) {
                int type = hr.getType();
                switch (type) {
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        final String imageUrl = hr.getExtra();
                        // The popup shows itself during construction, at the last recorded touch
                        // point.
                        final SaveImageTipPopup tipPopup = new SaveImageTipPopup(WebViewActivity.this);
                        tipPopup.setOnTipClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                tipPopup.dismiss();

                                AppExecutors.asyncExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // http and https images are saved by ImageUtils from their
                                        // URL. Anything else is treated as a data URI, and the
                                        // text after the first comma is decoded as base64. For
                                        // example, "data:image/png;base64,AAAA" yields "AAAA".
                                        // With no comma, indexOf returns -1 and the whole string
                                        // is decoded.
                                        if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                                            // 远程图片
                                            ImageUtils.saveImageToGallery(WebViewActivity.this, imageUrl);
                                        } else {
                                            int marker = imageUrl.indexOf(",");
                                            String base64Data = imageUrl.substring(marker + 1);
                                            Bitmap bitmap = ImageUtils.decodeBase64Image(base64Data);
                                            if (null != bitmap) {
                                                final String savePath = ImageUtils.insertBitmapToMediaStore(bitmap, WebViewActivity.this);

                                                if (!TextUtils.isEmpty(savePath)) {
                                                    // This code runs on asyncExecutor, so the toast is
                                                    // handed to handlerExecutor. It is shown only when
                                                    // the media store insert returned a path.
                                                    AppExecutors.handlerExecutor.execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(WebViewActivity.this, "成功保存到" + savePath, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                });

                            }
                        });

                        break;
                    case WebView.HitTestResult.ANCHOR_TYPE:
                    default:
                        break;
                }
            }
            // Returning false lets the WebView's default long-press handling run as well.
            return false;
        }

    }

    private class SaveImageTipPopup extends PopupWindow {

        private TextView saveTipView;

        public SaveImageTipPopup(Context context) {
            super(context);
            setupPopup();
        }

        public void setupPopup() {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both size values are WRAP_CONTENT, so the popup sizes itself to the inflated tip
            // layout.
            setWidth(params.width);
            setHeight(params.height);

            View contentView = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.popup_save_image_tip, null);
            setContentView(contentView);

            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(false);

            setFocusable(true);

            // Placed 10 px below the touch point, using gravity LEFT and TOP, relative to the
            // WebView's window. The content view is already set at this point, so looking up
            // saveTipView afterwards still works.
            showAtLocation(webView, Gravity.LEFT|Gravity.TOP, touchX, touchY + 10);

            saveTipView = (TextView) contentView.findViewById(R.id.popup_save_tip);
        }

        public void setOnTipClickListener(View.OnClickListener listener) {
            saveTipView.setOnClickListener(listener);
        }

    }

    /**
     * Coordinates of the last touch-down, relative to the WebView. They are written by the touch
     * listener and read by SaveImageTipPopup.
     */
    private int touchX, touchY;

    MiniAppApiClient.MiniAppCallBack miniAppCallBack = new MiniAppApiClient.MiniAppCallBackDefault() {

        @Override
        public void hideOptionMenu() {
            // Bridge methods can be called off the UI thread, so visibility changes are posted to
            // the button instead of being applied directly.
            moreButton.post(new Runnable() {
                @Override
                public void run() {
                    moreButton.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public void showOptionMenu() {
            moreButton.post(new Runnable() {
                @Override
                public void run() {
                    moreButton.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void closeWindow() {
            finish();
        }

        @Override
        public void setShareInfo(String json) {
            TaggedLogger.getInstance().debug("MiniApp", "setShareInfo: " + json);
            // Each call replaces shareInfo entirely. The share menu, reportShare and
            // buildShareMessage read the latest value.
            shareInfo = new Gson().fromJson(json, ShareInfo.class);
        }

        @Override
        public String getPackageMessage() {
            // Returns the package JSON for the current miniAppId and miniAppVersion, read through
            // the startup component's manager.
            MiniAppManager miniAppManager = (MiniAppManager) getStartupComponent().getManager(3);
            return miniAppManager.readPackageJson(miniAppId, miniAppVersion);
        }
    };

}
