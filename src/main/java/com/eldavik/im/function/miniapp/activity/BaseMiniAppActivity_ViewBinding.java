/*
 * Binds and clears BaseMiniAppActivity's web view field. The constructor looks up the required
 * view by id in the given root and stores it on the target. unbind nulls both the field and the
 * target, and throws if called a second time.
 */
package com.eldavik.im.function.miniapp.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.publics.widget.webview.MiniAppWebView;

public class BaseMiniAppActivity_ViewBinding <T extends BaseMiniAppActivity> implements Unbinder
{
    protected T target;

    @UiThread
    public BaseMiniAppActivity_ViewBinding(T target, View source)
    {
        this.target = target;

        target.mMiniAppWebView = Utils.findRequiredViewAsType(source, R.id.miniapp_web_view, "field \'mMiniAppWebView\'",
            MiniAppWebView.class);
    }

    @Override
    public void unbind()
    {
        BaseMiniAppActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mMiniAppWebView = null;

        this.target = null;
    }
}
