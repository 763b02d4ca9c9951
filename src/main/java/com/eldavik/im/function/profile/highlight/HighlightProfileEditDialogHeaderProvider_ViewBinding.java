/*
 * Fills the header provider's title and icon fields from a view by id, and clears them again in
 * unbind.
 */
package com.eldavik.im.function.profile.highlight;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class HighlightProfileEditDialogHeaderProvider_ViewBinding<T extends HighlightProfileEditDialogHeaderProvider> implements Unbinder {
  protected T target;

  @UiThread
  public HighlightProfileEditDialogHeaderProvider_ViewBinding(T target, View source) {
    this.target = target;

    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.icon = null;

    this.target = null;
  }
}
