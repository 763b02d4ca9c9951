/*
 * Connects the activity's recycler field and its back and complete buttons to views in the layout;
 * each button's debounced click calls onImgBackClicked or onTxtCompleteClicked. unbind clears the
 * recycler field and both listeners, and throws IllegalStateException if it is called a second
 * time.
 */
package com.eldavik.im.function.info.avatar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class OriginalAvatarSelectActivity_ViewBinding<T extends OriginalAvatarSelectActivity> implements Unbinder {
  protected T target;

  private View imgBackView;

  private View txtCompleteView;

  @UiThread
  public OriginalAvatarSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvAvatars = Utils.findRequiredViewAsType(source, R.id.rv_avatars, "field 'rvAvatars'", RecyclerView.class);
    // The local variable view is reused for each button, so each button is stored in its own field
    // for unbind.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onImgBackClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_complete, "method 'onTxtCompleteClicked'");
    txtCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTxtCompleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvAvatars = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtCompleteView.setOnClickListener(null);
    txtCompleteView = null;

    this.target = null;
  }
}
