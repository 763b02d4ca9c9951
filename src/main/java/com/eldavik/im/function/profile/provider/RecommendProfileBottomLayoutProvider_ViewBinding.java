/*
 * Assigns the three bound views of a RecommendProfileBottomLayoutProvider from a source view and
 * clears them again on unbind. The lookups are "required", so a layout missing any of these ids
 * fails during binding, and a second unbind throws IllegalStateException.
 */
package com.eldavik.im.function.profile.provider;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.eldavik.im.R;
import com.eldavik.im.function.quicktalk.QuickTalkView;

public class RecommendProfileBottomLayoutProvider_ViewBinding<T extends RecommendProfileBottomLayoutProvider> implements Unbinder {
  protected T target;

  @UiThread
  public RecommendProfileBottomLayoutProvider_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names its field so a missing view is reported against that field.
    target.buttonDislike = butterknife.internal.Utils.findRequiredView(source, R.id.btn_dislike, "field 'buttonDislike'");
    target.buttonLike = butterknife.internal.Utils.findRequiredView(source, R.id.btn_like, "field 'buttonLike'");
    target.quickTalkView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_quick_talk, "field 'quickTalkView'", QuickTalkView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonDislike = null;
    target.buttonLike = null;
    target.quickTalkView = null;

    // Clearing the target marks this binding as used up, which is what makes a second unbind
    // throw.
    this.target = null;
  }
}
