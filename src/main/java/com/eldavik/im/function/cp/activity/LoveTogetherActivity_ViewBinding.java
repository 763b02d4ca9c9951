/*
 * Routes clicks on the love-together screen's CP button and ideal-type entry to the activity's
 * handlers and binds no fields. unbind detaches both listeners and throws if called again.
 */
package com.eldavik.im.function.cp.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class LoveTogetherActivity_ViewBinding<T extends LoveTogetherActivity> implements Unbinder {
  protected T target;

  /**
   * These references are held only so unbind can remove the listeners, since the activity keeps no
   * fields for these views.
   */
  private View viewCpButton;

  private View viewIdealTypeEntry;

  @UiThread
  public LoveTogetherActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_cp, "method 'onClickCP'");
    viewCpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onClickCP(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_search_for_ideal_type, "method 'onClickIdealType'");
    viewIdealTypeEntry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onClickIdealType(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here rather than dereferencing the nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    viewCpButton.setOnClickListener(null);
    viewCpButton = null;
    viewIdealTypeEntry.setOnClickListener(null);
    viewIdealTypeEntry = null;

    this.target = null;
  }
}
