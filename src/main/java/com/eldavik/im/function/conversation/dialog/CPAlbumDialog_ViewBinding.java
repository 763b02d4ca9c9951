/*
 * Binds CPAlbumDialog's go-memory button to clickOk through a debounced click listener. unbind
 * detaches that listener and clears the target, so a second unbind throws.
 */
package com.eldavik.im.function.conversation.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class CPAlbumDialog_ViewBinding<T extends CPAlbumDialog> implements Unbinder {
  protected T target;

  private View goMemoryView;

  @UiThread
  public CPAlbumDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // No field receives this view; goMemoryView is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.txt_go_memory, "method 'clickOk'");
    goMemoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOk(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // No null check is needed: the constructor always sets goMemoryView, and the target check
    // stops repeat calls.
    goMemoryView.setOnClickListener(null);
    goMemoryView = null;

    this.target = null;
  }
}
