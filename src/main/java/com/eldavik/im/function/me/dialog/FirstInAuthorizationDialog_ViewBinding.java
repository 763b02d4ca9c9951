/*
 * Wires the dialog's txt_i_know view to lickIKnow through a debouncing click listener and keeps
 * that view so unbind can remove the listener. No fields are bound. unbind may run once; a second
 * call throws IllegalStateException since target is already null.
 */
package com.eldavik.im.function.me.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class FirstInAuthorizationDialog_ViewBinding<T extends FirstInAuthorizationDialog> implements Unbinder {
  protected T target;

  private View iKnowButton;

  @UiThread
  public FirstInAuthorizationDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The view is required, so binding fails when the layout lacks txt_i_know.
    view = Utils.findRequiredView(source, R.id.txt_i_know, "method 'lickIKnow'");
    iKnowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lickIKnow(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    iKnowButton.setOnClickListener(null);
    iKnowButton = null;

    this.target = null;
  }
}
