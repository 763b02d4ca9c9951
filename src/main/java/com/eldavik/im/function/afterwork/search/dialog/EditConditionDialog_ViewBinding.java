/*
 * Connects EditConditionDialog's three annotated view fields and its cancel and confirm handlers
 * to views looked up in the given source view. unbind undoes both.
 */
package com.eldavik.im.function.afterwork.search.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class EditConditionDialog_ViewBinding<T extends EditConditionDialog> implements Unbinder {
  protected T target;

  private View viewCancel;

  private View viewComplete;

  /**
   * The required lookups fail when an id is missing or has the wrong type, and the quoted text
   * names the affected field or method.
   */
  @UiThread
  public EditConditionDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.llTabArea = Utils.findRequiredViewAsType(source, R.id.ll_tab_area, "field 'llTabArea'", LinearLayout.class);
    target.flConditionArea = Utils.findRequiredViewAsType(source, R.id.fl_condition_area, "field 'flConditionArea'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
    viewCancel = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap does not dismiss
    // twice or notify the confirm listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_complete, "method 'onComfirmClick'");
    viewComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared last, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtTitle = null;
    target.llTabArea = null;
    target.flConditionArea = null;

    // Listeners are removed through the saved View references, which outlive the target's nulled
    // fields.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewComplete.setOnClickListener(null);
    viewComplete = null;

    this.target = null;
  }
}
