/*
 * Looks up the cover image and the title inside one likes item view, assigns them to the holder's
 * fields, and clears the fields again on unbind.
 */
package com.eldavik.im.function.profile.highlight.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

/**
 * Binds the cover and title views of one likes item on the highlight editor.
 */
public class LikesInfoHighlightProvider$ItemViewHolder_ViewBinding implements Unbinder {
  private LikesInfoHighlightProvider.ItemViewHolder target;

  @UiThread
  public LikesInfoHighlightProvider$ItemViewHolder_ViewBinding(LikesInfoHighlightProvider.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field when the id is missing from the layout
    // or the view has another type.
    target.coverView = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'coverView'", AsyncImageViewV2.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LikesInfoHighlightProvider.ItemViewHolder target = this.target;
    // unbind may run only once; a second call throws. The target is nulled before the fields are
    // cleared, so this binding no longer references the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.titleView = null;
  }
}
