/*
 * Binds an ImpressionViewHolder to its layout: tagContainer receives the LinearLayout
 * highlight_item_container and impressionFrame the plain view impression_frame. Both lookups are
 * required, so a missing id fails at construction. unbind nulls both fields and the target, and a
 * repeated unbind throws because the target is already gone.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public final class ImpressionViewHolder_ViewBinding implements Unbinder {
  private ImpressionViewHolder target;

  @UiThread
  public ImpressionViewHolder_ViewBinding(ImpressionViewHolder target, View source) {
    this.target = target;

    target.tagContainer = Utils.findRequiredViewAsType(source, R.id.highlight_item_container, "field 'tagContainer'", LinearLayout.class);
    target.impressionFrame = Utils.findRequiredView(source, R.id.impression_frame, "field 'impressionFrame'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ImpressionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagContainer = null;
    target.impressionFrame = null;
  }
}
