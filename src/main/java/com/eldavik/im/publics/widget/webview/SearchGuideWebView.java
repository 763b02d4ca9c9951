/*
 * Mini app web view used in search. Its safeDestroy clears the page and empties the parent as
 * RGWebView's does, but leaves the destroyed flag unset.
 */
package com.eldavik.im.publics.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 搜一搜中的web view
 */
public class SearchGuideWebView extends MiniAppWebView {

    public SearchGuideWebView(Context context) {
        super(context);
    }

    public SearchGuideWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchGuideWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void safeDestroy() {
        // Because the flag stays false, this check passes only after destroy() has run, and an
        // Updated event can still load a page after this method runs.
        if (isDestroyed()) {
            return;
        }

        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        clearHistory();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            parentGroup.removeAllViews();
        }
    }
}
