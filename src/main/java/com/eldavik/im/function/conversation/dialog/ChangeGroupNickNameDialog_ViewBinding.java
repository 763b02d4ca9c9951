/*
 * Extends the base binding for ChangeGroupNickNameDialog by giving the Ok view its own debounced
 * listener, which is removed before the base unbind clears the shared fields.
 */
package com.eldavik.im.function.conversation.dialog;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class ChangeGroupNickNameDialog_ViewBinding<T extends ChangeGroupNickNameDialog> extends BaseGroupInputDialog_ViewBinding<T> {
  private View confirmView3;

  @UiThread
  public ChangeGroupNickNameDialog_ViewBinding(final T target, View view) {
    super(target, view);

    confirmView3 = Utils.findRequiredView(view, R.id.txt_ok, "method 'clickConfirm'");
    // Replaces the base listener on the same Ok view; the call still lands on the nickname
    // dialog's clickConfirm override.
    confirmView3.setOnClickListener(new DebouncingOnClickListener() {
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

    if (confirmView3 != null) {
      confirmView3.setOnClickListener(null);
      confirmView3 = null;
    }

    super.unbind();
  }
}
