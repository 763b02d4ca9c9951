/*
 * Connects EditMySayhiDialog's annotated fields and click methods to views inside a source view.
 * Each required view is found by id and assigned to the target, and the OK and close views get
 * debouncing click listeners that call clickOk and clickExit. Those two views are kept so unbind
 * can detach their listeners after clearing the target's fields. unbind may run once; a second
 * call throws IllegalStateException because target is already null.
 */
package com.eldavik.im.function.me.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class EditMySayhiDialog_ViewBinding<T extends EditMySayhiDialog> implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the guard against unbinding twice.
   */
  protected T target;

  private View okButton;

  private View closeButton;

  @UiThread
  public EditMySayhiDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTxtTextCount = Utils.findRequiredViewAsType(source, R.id.txt_text_count, "field 'mTxtTextCount'", TextView.class);
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'mEdtContent'", EditText.class);
    // btn_ok is looked up once and then cast, because the same view serves both the mImgOK field
    // and the clickOk handler; a missing required id makes the lookup fail.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mImgOK' and method 'clickOk'");
    target.mImgOK = Utils.castView(view, R.id.btn_ok, "field 'mImgOK'", ImageView.class);
    okButton = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so a double tap
    // calls clickOk once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOk(p0);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'mLoadingView'", ProgressBar.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_close, "method 'clickExit'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxtTextCount = null;
    target.mEdtContent = null;
    target.mImgOK = null;
    target.mLoadingView = null;
    target.mTxtTitle = null;

    // Removing listeners stops the views from holding the dialog through these handlers after
    // unbinding.
    okButton.setOnClickListener(null);
    okButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;

    this.target = null;
  }
}
