/*
 * Binds and releases the member cell's views: the constructor looks up the portrait as an
 * AsyncImageViewV2 and the name as a TextView by their ids in the cell view, and fails if either
 * is missing or has another type; unbind clears both fields on the holder.
 */
package com.eldavik.im.function.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class GroupSettingsActivity$GroupMemberViewHolder_ViewBinding<T extends GroupSettingsActivity.GroupMemberViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GroupSettingsActivity$GroupMemberViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mPortraitImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_member_portrait, "field 'mPortraitImg'", AsyncImageViewV2.class);
    target.nameView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once: the target is nulled at the end, so any later unbind
    // throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPortraitImg = null;
    target.nameView = null;

    this.target = null;
  }
}
