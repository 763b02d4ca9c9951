/*
 * Binds the activity's view fields and click handlers. The constructor looks up each id under the
 * source view and assigns the result straight to the target's package-visible fields, throwing if
 * a required view is missing. It also attaches debouncing click listeners for the register and
 * back buttons. unbind reverses all of this and may run only once.
 */
package com.eldavik.im.function.afterwork.regsiter.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class AfterWorkRegisterActivity_ViewBinding<T extends AfterWorkRegisterActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value means the bindings are already
   * released.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener after the target's field is cleared.
   */
  private View registerButtonView;

  private View toolbarBackView;

  @UiThread
  public AfterWorkRegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.register_list, "field 'recyclerView'", RecyclerView.class);
    // The same view serves as the field and the click source, so it is stored in both places.
    registerButtonView = target.registerButton = Utils.findRequiredView(source, R.id.register_button, "field 'registerButton' and method 'onRegisterClicked'");
    registerButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRegisterClicked(clickedView);
      }
    });
    // Looked up as a plain View first and then cast to ImageView, so the listener can be attached
    // to the uncast reference.
    View backView = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onToolbarBackClicked'");
    target.toolbarBack = Utils.castView(backView, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    toolbarBackView = backView;
    toolbarBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onToolbarBackClicked();
      }
    });
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.toolbarBackground = Utils.findRequiredView(source, R.id.toolbar_background_view, "field 'toolbarBackground'");
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarDividerLine = Utils.findRequiredView(source, R.id.toolbar_divider_line, "field 'toolbarDividerLine'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.registerButton = null;
    target.toolbarBack = null;
    target.toolbarLayout = null;
    target.toolbarBackground = null;
    target.toolbarTitle = null;
    target.toolbarDividerLine = null;

    // Listeners are removed so the detached views no longer hold the activity through the target.
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;

    this.target = null;
  }
}
