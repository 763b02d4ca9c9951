/*
 * ButterKnife binding for CompleteSearchViewHolder: the constructor finds the root LinearLayout by
 * id and assigns it to mLlRoot, and unbind clears that field.
 */
package com.eldavik.im.function.search.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class CompleteSearchViewHolder_ViewBinding<T extends CompleteSearchViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CompleteSearchViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_complete_search_root, "field 'mLlRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
  }
}
