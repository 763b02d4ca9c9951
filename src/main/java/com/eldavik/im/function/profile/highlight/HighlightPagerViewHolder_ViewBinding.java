/*
 * Wires HighlightPagerViewHolder to its layout. The constructor finds each view by id, casts it
 * into the matching target field, and sets click listeners on the edit button, the adjust link and
 * the pull-up tips that call the target's handlers. The three clickable views are also kept here
 * so that unbind can remove their listeners and drop every reference.
 */
package com.eldavik.im.function.profile.highlight;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class HighlightPagerViewHolder_ViewBinding<T extends HighlightPagerViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can clear the listener set on it.
   */
  private View editButtonView;

  private View adjustButtonView;

  private View pullUpTipsClickView;

  @UiThread
  public HighlightPagerViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing from source or the view has another type,
    // so a layout without one of these ids fails at bind time.
    target.highlightRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.highlight_recycler_view, "field 'highlightRecyclerView'", RecyclerView.class);
    target.userAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", AsyncImageViewV2.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_edit_profile_highlight, "field 'editButton' and method 'onEditButtonClick'");
    target.editButton = butterknife.internal.Utils.castView(view, R.id.btn_edit_profile_highlight, "field 'editButton'", ImageView.class);
    editButtonView = view;
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives before it
    // re-enables itself, so a fast double tap reaches onEditButtonClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditButtonClick(p0);
      }
    });
    target.userName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userAgeDistance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_age_distance, "field 'userAgeDistance'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.adjust, "field 'adjustView' and method 'onAdjust'");
    target.adjustView = butterknife.internal.Utils.castView(view, R.id.adjust, "field 'adjustView'", TextView.class);
    adjustButtonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdjust(p0);
      }
    });
    target.bottomView = butterknife.internal.Utils.findRequiredView(source, R.id.padding_bottom_view, "field 'bottomView'");
    view = butterknife.internal.Utils.findRequiredView(source, R.id.view_pull_up_tips, "field 'pullUpTipsView' and method 'onClickPullUp'");
    target.pullUpTipsView = view;
    pullUpTipsClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPullUp(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clears the target's fields and the three listeners. A second call throws, since target is
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.highlightRecyclerView = null;
    target.userAvatar = null;
    target.editButton = null;
    target.userName = null;
    target.userAgeDistance = null;
    target.adjustView = null;
    target.bottomView = null;
    target.pullUpTipsView = null;

    editButtonView.setOnClickListener(null);
    editButtonView = null;
    adjustButtonView.setOnClickListener(null);
    adjustButtonView = null;
    pullUpTipsClickView.setOnClickListener(null);
    pullUpTipsClickView = null;

    this.target = null;
  }
}
