/*
 * Hooks three views of PushServiceTipsDialog to its click methods through debouncing listeners:
 * img_close, txt_next_time and txt_open_notice. The handlers take no arguments, so the clicked
 * view is not passed on. Each view is kept in its own field so unbind can detach its listener
 * before clearing target; a second unbind throws IllegalStateException.
 */
package com.eldavik.im.function.me.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class PushServiceTipsDialog_ViewBinding<T extends PushServiceTipsDialog> implements Unbinder {
  protected T target;

  private View closeButton;

  private View nextTimeButton;

  private View openNoticeButton;

  @UiThread
  public PushServiceTipsDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The single view variable is reused, so each lookup is stored in its own field before the
    // next one overwrites it.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onImgCloseClicked'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_next_time, "method 'onTxtNextTimeClicked'");
    nextTimeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTxtNextTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_open_notice, "method 'onTxtOpenNoticeClicked'");
    openNoticeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTxtOpenNoticeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    closeButton.setOnClickListener(null);
    closeButton = null;
    nextTimeButton.setOnClickListener(null);
    nextTimeButton = null;
    openNoticeButton.setOnClickListener(null);
    openNoticeButton = null;

    this.target = null;
  }
}
