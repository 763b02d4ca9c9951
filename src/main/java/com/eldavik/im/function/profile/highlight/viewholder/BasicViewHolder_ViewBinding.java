/*
 * Binds a BasicViewHolder, or a subclass through T, to its item layout: the constructor looks up
 * the image and extra-description views by id and stores them in the holder, and unbind releases
 * them. Both lookups are required, so a layout lacking either id fails at construction rather than
 * later.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class BasicViewHolder_ViewBinding<T extends BasicViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BasicViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.itemImage = Utils.findRequiredViewAsType(source, R.id.highlight_item_image, "field 'itemImage'", ImageView.class);
    target.descExtraText = Utils.findRequiredViewAsType(source, R.id.highlight_item_desc_extra, "field 'descExtraText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.descExtraText = null;
  }
}
