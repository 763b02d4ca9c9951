/*
 * Binds and releases the guide animation view for UserGuideActivity in ButterKnife style. The
 * constructor looks the view up by id and fails if it is missing or of the wrong type, and
 * unbind() clears it.
 */
package com.eldavik.im.function.startup;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.GifLoadingView;

public class UserGuideActivity_ViewBinding<T extends UserGuideActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UserGuideActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mGuideLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view_guide, "field 'mGuideLoadingView'", GifLoadingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGuideLoadingView = null;

    this.target = null;
  }
}
