/*
 * Extends the base binding for ChangeGroupNameDialog by giving the Ok view a second debounced
 * listener, which is removed before the base unbind runs.
 */
package com.eldavik.im.function.conversation.dialog;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class ChangeGroupNameDialog_ViewBinding<T extends ChangeGroupNameDialog> extends BaseGroupInputDialog_ViewBinding<T> {
  private View confirmView2;

  @UiThread
  public ChangeGroupNameDialog_ViewBinding(final T target, View view) {
    super(target, view);

    confirmView2 = Utils.findRequiredView(view, R.id.txt_ok, "method 'clickConfirm'");
    // Replaces the listener that the base binding set on the same view; both call clickConfirm,
    // which resolves to the subclass override.
    confirmView2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfirm(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    if (confirmView2 != null) {
      confirmView2.setOnClickListener(null);
      confirmView2 = null;
    }

    super.unbind();
  }
}
