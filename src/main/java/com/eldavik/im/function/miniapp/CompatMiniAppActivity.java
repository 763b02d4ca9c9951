/*
 * Hosts a mini app page in a web view. It reads the PageRequest passed under the "miniapp_page"
 * extra and closes itself if the request or its page is missing or cannot be read. Otherwise it
 * sets up the window and loads the page with its parameters, and an OK result from a child
 * activity loads the same page again.
 */
package com.eldavik.im.function.miniapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.publics.widget.webview.MiniAppWebView;

/**
 * miniapp兼容活动
 */
public class CompatMiniAppActivity extends BaseActivity
{
    MiniAppWebView webView;

    protected MiniAppPage.PageRequest page;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_app);
        webView = findViewById(R.id.miniapp_web_view);

        try
        {
            // Any exception while reading the extra is handled like an invalid request, so the
            // activity finishes before the window or web view is touched.
            this.page = getIntent().getParcelableExtra("miniapp_page");

            if (!isPageValid())
            {
                finish();
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
            return;
        }

        getStatusBarHelper().setupWindow();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        loadPage();
    }

    private boolean isPageValid()
    {
        return page != null && page.getPage() != null;
    }

    private void loadPage()
    {
        if (isPageValid())
        {
            webView.loadApp(page.getPage(), page.getParams());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK reloads the page; other results leave the current content as it is.
        if (resultCode == RESULT_OK)
            loadPage();
    }
}
