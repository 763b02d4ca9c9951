/*
 * Binds and releases the footer cell's icon: the constructor looks up R.id.img_icon in the cell
 * view as a required ImageView and stores it on the holder, and unbind clears that field again.
 */
package com.eldavik.im.function.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class GroupSettingsActivity$FooterViewHolder_ViewBinding<T extends GroupSettingsActivity.FooterViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GroupSettingsActivity$FooterViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIconView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mIconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIconView = null;

    this.target = null;
  }
}
