/*
 * Wires a DoubanDetailDialog to its layout. The constructor looks up each view in the given root
 * by id and stores it in the dialog's fields. It also routes clicks on the cancel text, the like
 * area and the close icon to the dialog's handlers. unbind reverses this by clearing the fields
 * and listeners so the dialog no longer holds the views. The constructor must run on the UI thread
 * before any handler can fire, and unbind may run only once.
 */
package com.eldavik.im.function.profile.dialog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class DoubanDetailDialog_ViewBinding<T extends DoubanDetailDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener; it is the same view as
   * target.mTxtOperationCancel.
   */
  private View viewCancelOp;

  private View viewLikeBtn;

  /**
   * The close icon has no field on the dialog, so this reference is the only way unbind reaches
   * it.
   */
  private View viewClose;

  @UiThread
  public DoubanDetailDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with a message naming the field if the id is absent from source,
    // so a layout missing any of these views fails here.
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_douban_title, "field 'mTxtTitle'", TextView.class);
    target.mTxtCategory = Utils.findRequiredViewAsType(source, R.id.txt_intro, "field 'mTxtCategory'", TextView.class);
    target.mTxtIntroduction = Utils.findRequiredViewAsType(source, R.id.txt_introduction, "field 'mTxtIntroduction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_cancel_op, "field 'mTxtOperationCancel' and method 'clickCancelLike'");
    target.mTxtOperationCancel = Utils.castView(view, R.id.txt_cancel_op, "field 'mTxtOperationCancel'", TextView.class);
    viewCancelOp = view;
    // The debouncing listener drops a repeat click that arrives before clicks are re-enabled on
    // the main thread, so a fast double tap runs clickCancelLike once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCancelLike(clickedView);
      }
    });
    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_douban_cover, "field 'mImgCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_btn_like, "field 'mRlLikeBtn' and method 'clickLike'");
    target.mRlLikeBtn = Utils.castView(view, R.id.rl_btn_like, "field 'mRlLikeBtn'", RelativeLayout.class);
    viewLikeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickLike(clickedView);
      }
    });
    target.mTxtLikeBtn = Utils.findRequiredViewAsType(source, R.id.txt_i_liked, "field 'mTxtLikeBtn'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mLoadingView'", ProgressBar.class);
    target.mImgLikeIcon = Utils.findRequiredViewAsType(source, R.id.img_icon_like, "field 'mImgLikeIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_close, "method 'clickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickClose();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so a double release is reported rather
    // than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxtTitle = null;
    target.mTxtCategory = null;
    target.mTxtIntroduction = null;
    target.mTxtOperationCancel = null;
    target.mImgCover = null;
    target.mRlLikeBtn = null;
    target.mTxtLikeBtn = null;
    target.mLoadingView = null;
    target.mImgLikeIcon = null;

    // Detaching the listeners drops the anonymous classes' reference to target, so the views no
    // longer keep the dialog reachable.
    viewCancelOp.setOnClickListener(null);
    viewCancelOp = null;
    viewLikeBtn.setOnClickListener(null);
    viewLikeBtn = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
