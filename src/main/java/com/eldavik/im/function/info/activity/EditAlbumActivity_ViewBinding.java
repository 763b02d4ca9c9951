/*
 * Butter Knife view binding for EditAlbumActivity. It looks up the delete drop target, the
 * recycler view and the drag layer, and stores them in the target. unbind() clears those fields
 * and the target.
 */
package com.eldavik.im.function.info.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.BaseRecyclerView;
import com.eldavik.im.publics.widget.drag.DragLayer;

public class EditAlbumActivity_ViewBinding<T extends EditAlbumActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditAlbumActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mDeleteDropTargetView = Utils.findRequiredView(source, R.id.delete_drop_target, "field 'mDeleteDropTargetView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", BaseRecyclerView.class);
    target.mDragLayer = Utils.findRequiredViewAsType(source, R.id.drag_layer, "field 'mDragLayer'", DragLayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDeleteDropTargetView = null;
    target.mRecyclerView = null;
    target.mDragLayer = null;

    this.target = null;
  }
}
