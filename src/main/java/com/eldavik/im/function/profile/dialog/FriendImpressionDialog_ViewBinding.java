/*
 * Attaches a FriendImpressionDialog to its layout. The constructor stores the grid found in the
 * given root in mGridView and routes debounced clicks on the close icon to clickClose. unbind
 * clears the field and listener, and throws if it is called a second time.
 */
package com.eldavik.im.function.profile.dialog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class FriendImpressionDialog_ViewBinding<T extends FriendImpressionDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the close listener, since the dialog has no field for that
   * icon.
   */
  private View viewClose;

  @UiThread
  public FriendImpressionDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gd_impression, "field 'mGridView'", GridView.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGridView = null;

    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
