/*
 * Web view that can force relayouts. scheduleRelayout posts an invalidate-and-requestLayout pass
 * 200 ms later, and onLayout keeps reposting that pass whenever a layout ends with zero height.
 * initSettings applies the same web settings as RGWebView's setup, without its clients, user agent
 * or destroy handling.
 */
package com.eldavik.im.publics.widget.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ViewPointWebView extends WebView {

    /**
     * Set by scheduleRelayout and never cleared, so after the first call every zero-height layout
     * posts another pass.
     */
    private boolean pendingRelayout;


    public ViewPointWebView(Context context) {
        super(context);
        initSettings();
    }

    public ViewPointWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public ViewPointWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressWarnings("all")
    private void initSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);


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
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // b - t is the laid-out height; a pass is retried when it is zero or less.
        if (pendingRelayout && b - t <= 0) {
            postRelayout();
        }
    }

    public void scheduleRelayout() {
        pendingRelayout = true;
        postRelayout();
    }

    private Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            requestLayout();
        }
    };

    /**
     * Repeated calls can queue the same runnable more than once; each run only invalidates and
     * requests layout.
     */
    private void postRelayout() {
        postDelayed(relayoutRunnable, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending passes on detach, so they do not run on a detached view.
        removeCallbacks(relayoutRunnable);
    }
}
