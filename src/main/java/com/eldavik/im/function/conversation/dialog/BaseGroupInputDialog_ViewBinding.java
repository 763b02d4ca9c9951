/*
 * Connects a BaseGroupInputDialog to its inflated layout. The constructor looks up each required
 * view by id, stores it in the dialog's fields and attaches Butter Knife debounced click listeners
 * that call back into the dialog. unbind undoes this by nulling the fields and detaching the
 * listeners, and it may be called only once. cancelView and confirmView keep the clickable views
 * so their listeners can be removed.
 */
package com.eldavik.im.function.conversation.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class BaseGroupInputDialog_ViewBinding<T extends BaseGroupInputDialog> implements Unbinder {
  protected T target;

  private View rootView;

  private View cancelView;

  private View confirmView;

  @UiThread
  public BaseGroupInputDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain every bound view.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.txtCountTips = Utils.findRequiredViewAsType(source, R.id.txt_count_tips, "field 'txtCountTips'", TextView.class);
    View view;
    // One lookup serves both the txtCancel field and the cancel click handler.
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'clickCancel'");
    target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    cancelView = view;
    // The debounced listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_ok, "field 'txtOk' and method 'clickConfirm'");
    target.txtOk = Utils.castView(view, R.id.txt_ok, "field 'txtOk'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfirm(v);
      }
    });
    target.txtIntroduce = Utils.findRequiredViewAsType(source, R.id.txt_introduce, "field 'txtIntroduce'", TextView.class);
    rootView = source;
    // A tap anywhere on the root view calls the no-argument clickCancel overload, not the one that
    // runs cancelListener.
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtTitle = null;
    target.editText = null;
    target.txtCountTips = null;
    target.txtCancel = null;
    target.txtOk = null;
    target.txtIntroduce = null;

    if (cancelView != null) {
      cancelView.setOnClickListener(null);
      cancelView = null;
    }
    if (confirmView != null) {
      confirmView.setOnClickListener(null);
      confirmView = null;
    }
    // rootView needs no null check: the constructor sets it, and the target check above stops any
    // second pass.
    rootView.setOnClickListener(null);
    rootView = null;

    this.target = null;
  }
}
