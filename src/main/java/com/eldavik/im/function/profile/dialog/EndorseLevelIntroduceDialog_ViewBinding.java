/*
 * Connects an EndorseLevelIntroduceDialog to its layout. The constructor finds the submit text,
 * the five intro rows and the close icon in the given root, and fills the dialog's fields with
 * them. It sends clicks on submit and close to clickSubmit and clickClose through debouncing
 * listeners. unbind clears those fields and listeners and must be called at most once.
 */
package com.eldavik.im.function.profile.dialog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class EndorseLevelIntroduceDialog_ViewBinding<T extends EndorseLevelIntroduceDialog> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the click listener; viewClose is kept for the same reason, since the
   * dialog has no field for the close icon.
   */
  private View viewSubmit;

  private View viewClose;

  @UiThread
  public EndorseLevelIntroduceDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The untyped lookup is used because this view needs both a field and a listener; castView
    // then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.txt_submit, "field 'mTxtSubmit' and method 'clickSubmit'");
    target.mTxtSubmit = Utils.castView(view, R.id.txt_submit, "field 'mTxtSubmit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickSubmit(clickedView);
      }
    });
    target.mTxtContent1 = Utils.findRequiredViewAsType(source, R.id.txt_intro_1, "field 'mTxtContent1'", TextView.class);
    target.mTxtContent2 = Utils.findRequiredViewAsType(source, R.id.txt_intro_2, "field 'mTxtContent2'", TextView.class);
    target.mTxtContent3 = Utils.findRequiredViewAsType(source, R.id.txt_intro_3, "field 'mTxtContent3'", TextView.class);
    target.mTxtContent4 = Utils.findRequiredViewAsType(source, R.id.txt_intro_4, "field 'mTxtContent4'", TextView.class);
    target.mTxtContent5 = Utils.findRequiredViewAsType(source, R.id.txt_intro_5, "field 'mTxtContent5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_close, "method 'clickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickClose(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if the bindings were already cleared, so a second unbind fails loudly instead of
    // touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxtSubmit = null;
    target.mTxtContent1 = null;
    target.mTxtContent2 = null;
    target.mTxtContent3 = null;
    target.mTxtContent4 = null;
    target.mTxtContent5 = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
