package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

import io.rong.imkit.widget.TagLayout;

/**
 * Fills the title and the tag layout for TagViewHolder.
 */
public final class TagViewHolder_ViewBinding implements Unbinder {
  private TagViewHolder target;

  @UiThread
  public TagViewHolder_ViewBinding(TagViewHolder target, View source) {
    this.target = target;

    // Uses the same title id as the base class lookup, so both fields hold one view.
    target.itemTitle = Utils.b(source, R.id.highlight_item_title, "field 'itemTitle'", TextView.class);
    target.tagContainer = Utils.b(source, R.id.highlight_item_container, "field 'tagContainer'", TagLayout.class);
  }

}
