/*
 * Opens the CP mini app page in a web view, forwarding every query parameter of the launching URI
 * as an app parameter.
 */
package com.eldavik.im.function.cp.activity;

import android.net.Uri;
import android.os.Bundle;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.publics.widget.webview.MiniAppWebView;

import java.util.HashMap;

/**
 * CP 活动首页（小程序 cp-7day-apply），由 page_cp_main 或指向该小程序、cp_home 的链接打开；链接里的参数原样交给小程序。
 */
public class CPMainActivity extends BaseActivity {

    /** 链接里以此名称指向 CP 首页 */
    public static String miniAppId = MiniAppPage.CP.getFullName();

    private MiniAppWebView miniAppWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_main);
        miniAppWebView = (MiniAppWebView) findViewById(R.id.miniapp_web_view);
        // Uses the web view's base callback, created as an inner instance bound to this same view.
        miniAppWebView.setMiniAppCallBack(miniAppWebView.new BaseMiniAppWebViewCallback());

        HashMap<String, String> params = new HashMap<>();
        Uri data = getIntent().getData();
        // Opaque URIs such as "mailto:x" have no query to read, so only hierarchical ones are
        // scanned; without data the app loads with an empty map.
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                // For a repeated name only the first value is kept, because getQueryParameter
                // returns the first.
                params.put(name, data.getQueryParameter(name));
            }
        }
        miniAppWebView.loadApp(MiniAppPage.CP, params);
    }
}
