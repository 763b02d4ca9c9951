/*
 * Connects an ActiveActivitiesViewHolder to its layout: the constructor finds the required
 * LinearLayout highlight_item_container and stores it in tagContainer, and unbind clears that
 * field and the held target.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public final class ActiveActivitiesViewHolder_ViewBinding implements Unbinder {
  private ActiveActivitiesViewHolder target;

  @UiThread
  public ActiveActivitiesViewHolder_ViewBinding(ActiveActivitiesViewHolder target, View source) {
    this.target = target;

    target.tagContainer = Utils.findRequiredViewAsType(source, R.id.highlight_item_container, "field 'tagContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveActivitiesViewHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagContainer = null;
  }
}
