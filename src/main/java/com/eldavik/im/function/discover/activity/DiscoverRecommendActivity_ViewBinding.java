/*
 * Binds the activity's two FrameLayout fields to their views by id at construction and clears them
 * on unbind. Construction throws if either view is missing or of another type, and a second unbind
 * throws IllegalStateException.
 */
package com.eldavik.im.function.discover.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class DiscoverRecommendActivity_ViewBinding<T extends DiscoverRecommendActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DiscoverRecommendActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'fragmentLayout'", FrameLayout.class);
    target.mFullScreenView = Utils.findRequiredViewAsType(source, R.id.fl__z_top_fullscreen, "field 'mFullScreenView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentLayout = null;
    target.mFullScreenView = null;

    // Dropping the target is what makes a repeated unbind fail fast.
    this.target = null;
  }
}
