/*
 * Links a gallery ViewHolder to one thumbnail layout: cover_img becomes the image view and
 * dark_cover the overlay that bindItem shows for locked albums. The overlay is fetched as a plain
 * View, so any widget type fits there; unbind clears both fields and the target.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class GalleryViewHolder$ViewHolder_ViewBinding<T extends GalleryViewHolder.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GalleryViewHolder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'imageView'", AsyncImageViewV2.class);
    target.cover = Utils.findRequiredView(source, R.id.dark_cover, "field 'cover'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.cover = null;
  }
}
