/*
 * Fills the nine view fields of an UnlockedTaskHolder from its card layout and clears them again
 * on unbind. Each lookup is by resource id in the source view and fails if the view is missing.
 * The six ImageView and TextView fields are also type-checked, while the three plain View fields
 * are stored without a cast.
 */
package com.eldavik.im.function.cp.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class CPTaskBoardAdapter$UnlockedTaskHolder_ViewBinding<T extends CPTaskBoardAdapter.UnlockedTaskHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CPTaskBoardAdapter$UnlockedTaskHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.medalImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.medal_image, "field 'medalImage'", ImageView.class);
    target.titleText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // This field receives String.valueOf(task.day) from the adapter, so the medal_number view
    // shows the task's day count.
    target.medalNumberText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.medal_number, "field 'medalNumberText'", TextView.class);
    target.stateText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.state_text, "field 'stateText'", TextView.class);
    target.likeCountText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.like_count_text, "field 'likeCountText'", TextView.class);
    target.likeButton = butterknife.internal.Utils.findRequiredView(source, R.id.like_button, "field 'likeButton'");
    target.toTaskButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.to_task_button, "field 'toTaskButton'", TextView.class);
    target.stateLayout = butterknife.internal.Utils.findRequiredView(source, R.id.state_layout, "field 'stateLayout'");
    target.cardBackgroundView = butterknife.internal.Utils.findRequiredView(source, R.id.cp_card_bg, "field 'cardBackgroundView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if called twice. Target is nulled last, after every field, so the holder keeps no
    // view references once this returns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.medalImage = null;
    target.titleText = null;
    target.medalNumberText = null;
    target.stateText = null;
    target.likeCountText = null;
    target.likeButton = null;
    target.toTaskButton = null;
    target.stateLayout = null;
    target.cardBackgroundView = null;

    this.target = null;
  }
}
