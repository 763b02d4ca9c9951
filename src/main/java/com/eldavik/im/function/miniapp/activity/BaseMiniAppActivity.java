/*
 * Base screen that shows a mini app, chosen by name, in a web view bound through ButterKnife, and
 * passes an address picked in another activity back into the running app. onCreate inflates the
 * layout, binds the view and calls setupWebView. setupWebView installs a default callback, sets up
 * the window and loads the app from getMiniAppName with getExtraParams, and subclasses can
 * override those two to choose the app and its parameters.
 */
package com.eldavik.im.function.miniapp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.publics.widget.webview.MiniAppWebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMiniAppActivity extends BaseActivity
{
    @BindView(R.id.miniapp_web_view)
    MiniAppWebView mMiniAppWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_main);

        // Binding has to come before setupWebView, which uses mMiniAppWebView.
        ButterKnife.bind(this);

        setupWebView();
    }

    protected void setupWebView()
    {
        mMiniAppWebView.setMiniAppCallBack(mMiniAppWebView
            .new BaseMiniAppWebViewCallback() {});

        getStatusBarHelper().setupWindow();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        mMiniAppWebView.loadAppByName(getMiniAppName(), getExtraParams());
    }

    protected String getMiniAppName()
    {
        return getIntent().getStringExtra("miniapp_name");
    }

    protected Map<String, String> getExtraParams()
    {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // When this request code returns RESULT_OK and an API client exists, the country,
            // province and city extras are packed into a JSON string for callbackChoseAddress. A
            // JSON error skips the callback.
            case 12545:

                if (resultCode != RESULT_OK)
                {
                    return;
                }

                if (mMiniAppWebView.getApiClient() != null)
                {
                    JSONObject jsonObject = new JSONObject();

                    try
                    {
                        jsonObject.put("country", data.getStringExtra("extra.country"));
                        jsonObject.put("province", data.getStringExtra("extra.province"));
                        jsonObject.put("city", data.getStringExtra("extra.city"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        return;
                    }

                    mMiniAppWebView.getApiClient()
                        .callbackChoseAddress(jsonObject.toString());
                }

                break;
        }

        // super runs for every request code except in the two early returns above: an address
        // result that is not OK, or a JSON failure.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
