/*
 * Binds CriteriaButtonViewHolder's text and delete views by id and routes delete-icon taps,
 * debounced, to clickDelete. unbind clears both fields, removes the listener and drops the target,
 * so a second unbind throws.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class CriteriaButtonViewHolder_ViewBinding<T extends CriteriaButtonViewHolder> implements Unbinder {
  protected T target;

  private View deleteView;

  @UiThread
  public CriteriaButtonViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'mTxtContent'", TextView.class);
    // One lookup serves both the field and the click handler. The view is then cast for the field
    // and also kept as deleteView for unbind.
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'mImgDelete' and method 'clickDelete'");
    target.mImgDelete = Utils.castView(view, R.id.img_delete, "field 'mImgDelete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickDelete(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxtContent = null;
    target.mImgDelete = null;

    deleteView.setOnClickListener(null);
    deleteView = null;

    // Nulling the target makes any later unbind hit the IllegalStateException.
    this.target = null;
  }
}
