/*
 * Connects SelectSayhiActivity's annotated fields and click handlers to its layout. The
 * constructor looks up each required view by id, where a missing view makes the lookup throw, and
 * assigns it. It also attaches click listeners that forward to clickClose, clickInputBack and
 * clickSubmit. The three clickable views are kept so unbind can detach their listeners; unbind
 * also nulls the bound fields and the target, and a second call throws IllegalStateException.
 */
package com.eldavik.im.function.conversation.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class SelectSayhiActivity_ViewBinding<T extends SelectSayhiActivity> implements Unbinder {
  protected T target;

  private View closeView;

  private View inputCloseView;

  private View submitView;

  @UiThread
  public SelectSayhiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLlQuestionArea = Utils.findRequiredViewAsType(source, R.id.ll_question_area, "field 'mLlQuestionArea'", LinearLayout.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTitleView'", TextView.class);
    // img_close is both a bound field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'mImgClose' and method 'clickClose'");
    target.mImgClose = Utils.castView(view, R.id.img_close, "field 'mImgClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_area, "field 'mLoadingView'");

    // img_close_input only has a click handler, so no field receives it.
    view = Utils.findRequiredView(source, R.id.img_close_input, "method 'clickInputBack'");
    inputCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInputBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'clickSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlQuestionArea = null;
    target.mTitleView = null;
    target.mImgClose = null;
    target.mLoadingView = null;

    closeView.setOnClickListener(null);
    closeView = null;

    inputCloseView.setOnClickListener(null);
    inputCloseView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
