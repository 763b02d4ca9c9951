/*
 * Wires a GalleryViewHolder, or a subclass via T, to its card layout by finding the horizontal
 * RecyclerView, the ExpandableTextLayout for the album description and the private-lock view, and
 * writing them into the holder. Each lookup is required, so a layout missing any of these ids
 * fails when the binding is built. unbind clears all three fields and drops the target.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.ExpandableTextLayout;

public class GalleryViewHolder_ViewBinding<T extends GalleryViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GalleryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.highlight_item_image_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.expandView = Utils.findRequiredViewAsType(source, R.id.tv_album_desc, "field 'expandView'", ExpandableTextLayout.class);
    target.privateLockView = Utils.findRequiredView(source, R.id.highlight_item_photo_lock, "field 'privateLockView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.expandView = null;
    target.privateLockView = null;
  }
}
