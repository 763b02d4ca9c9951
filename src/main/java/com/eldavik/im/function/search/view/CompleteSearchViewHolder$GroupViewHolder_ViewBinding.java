/*
 * ButterKnife binding for the group row holder: the constructor finds the title TextView and the
 * CollapsibleBtnContainer in the inflated group layout and stores them in the holder's fields, and
 * unbind nulls both fields again. Only one unbind is allowed per binding.
 */
package com.eldavik.im.function.search.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.function.search.view.widget.CollapsibleBtnContainer;

public class CompleteSearchViewHolder$GroupViewHolder_ViewBinding<T extends CompleteSearchViewHolder.GroupViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CompleteSearchViewHolder$GroupViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_group_title, "field 'mTxtTitle'", TextView.class);
    target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.cbc_btn_container, "field 'mBtnContainer'", CollapsibleBtnContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtTitle = null;
    target.mBtnContainer = null;
  }
}
