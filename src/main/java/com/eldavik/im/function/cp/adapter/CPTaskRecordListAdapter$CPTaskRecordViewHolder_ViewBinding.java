/*
 * Attaches the seven view fields of a task record row to a CPTaskRecordViewHolder: two avatar
 * images, the name text, the like area and its count, the uploaded image and the description. Each
 * view is found by id in the source view, with a type check for all but the like area. unbind sets
 * every field and the target back to null.
 */
package com.eldavik.im.function.cp.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class CPTaskRecordListAdapter$CPTaskRecordViewHolder_ViewBinding<T extends CPTaskRecordListAdapter.CPTaskRecordViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CPTaskRecordListAdapter$CPTaskRecordViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarC = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar_c, "field 'avatarC'", ImageView.class);
    target.avatarP = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar_p, "field 'avatarP'", ImageView.class);
    target.cpNameText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cp_name_text, "field 'cpNameText'", TextView.class);
    target.likeCountLayout = butterknife.internal.Utils.findRequiredView(source, R.id.like_count_layout, "field 'likeCountLayout'");
    // The field likeCountText maps to the id like_count, while every other field's id follows its
    // name.
    target.likeCountText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likeCountText'", TextView.class);
    target.uploadImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.upload_image, "field 'uploadImage'", ImageView.class);
    target.descText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarC = null;
    target.avatarP = null;
    target.cpNameText = null;
    target.likeCountLayout = null;
    target.likeCountText = null;
    target.uploadImage = null;
    target.descText = null;

    this.target = null;
  }
}
