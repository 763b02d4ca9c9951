/*
 * Assigns TagViewHolder's title and tag layout fields from the row's views by id, and nulls them
 * on unbind; a missing view fails the constructor.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

import io.rong.imkit.widget.TagLayout;

public final class TagViewHolder_ViewBinding implements Unbinder {
  private TagViewHolder target;

  @UiThread
  public TagViewHolder_ViewBinding(TagViewHolder target, View source) {
    this.target = target;

    // Same id as the base class's titleView.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.highlight_item_title, "field 'itemTitle'", TextView.class);
    target.tagContainer = Utils.findRequiredViewAsType(source, R.id.highlight_item_container, "field 'tagContainer'", TagLayout.class);
  }

  @Override
  public void unbind() {
    TagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first here while the local copy still nulls the fields; any later
    // unbind call throws.
    this.target = null;

    target.itemTitle = null;
    target.tagContainer = null;
  }
}
