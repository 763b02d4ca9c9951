/*
 * Connects the mini-app activity's web view field to its view by id and clears it again on unbind.
 * Because unbind also clears the target, it succeeds only once.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.eldavik.im.R;
import com.eldavik.im.publics.widget.webview.MiniAppWebView;

public class DatingActivityMiniAppActivity_ViewBinding<T extends DatingActivityMiniAppActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DatingActivityMiniAppActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mMiniAppWebView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.miniapp_web_view, "field 'mMiniAppWebView'", MiniAppWebView.class);

  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeat unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMiniAppWebView = null;

    this.target = null;
  }
}
