/*
 * Binds a TagViewHolder to its views. The constructor looks up the name text and the selected icon
 * by id in the source view and assigns them to the holder, and it throws if either view is missing
 * or has the wrong type. unbind clears both fields and may be called only once.
 */
package com.eldavik.im.function.info.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class EditJobListAdapter$TagViewHolder_ViewBinding<T extends EditJobListAdapter.TagViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EditJobListAdapter$TagViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.txtName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.imgSelected = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_selected, "field 'imgSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtName = null;
    target.imgSelected = null;

    this.target = null;
  }
}
