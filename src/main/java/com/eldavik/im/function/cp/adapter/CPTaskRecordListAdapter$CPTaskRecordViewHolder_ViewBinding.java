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

    // Each id must exist in the task-record layout. The like count layout is bound as a plain
    // View.
    target.avatarC = butterknife.a.b_2.b(source, R.id.avatar_c, "field 'avatarC'", ImageView.class);
    target.avatarP = butterknife.a.b_2.b(source, R.id.avatar_p, "field 'avatarP'", ImageView.class);
    target.cpNameText = butterknife.a.b_2.b(source, R.id.cp_name_text, "field 'cpNameText'", TextView.class);
    target.likeCountLayout = butterknife.a.b_2.a(source, R.id.like_count_layout, "field 'likeCountLayout'");
    target.likeCountText = butterknife.a.b_2.b(source, R.id.like_count, "field 'likeCountText'", TextView.class);
    target.uploadImage = butterknife.a.b_2.b(source, R.id.upload_image, "field 'uploadImage'", ImageView.class);
    target.descText = butterknife.a.b_2.b(source, R.id.desc_text, "field 'descText'", TextView.class);
  }
}
