/*
 * Wires one row of the mission management list to its views. It looks up the name and submit-count
 * texts, the background picture and the stick icon by id and stores them on the view holder. Taps
 * on the featured and stick toggles go to the holder's clickFeature and clickStick. The two
 * clickable views are also kept in fields of their own, so unbind can detach their listeners; the
 * holder's view fields stay set after unbind.
 */
package com.eldavik.im.function.afterwork.mission.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

/**
 * Butter Knife binding for MissionManageAdapter.DataViewHolder (Kotlin, so no processor writes it):
 * the row's texts, picture and stick icon, and the featured and stick toggles.
 */
public class MissionManageAdapter$DataViewHolder_ViewBinding implements Unbinder {
  private MissionManageAdapter.DataViewHolder target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored on the holder
   * as mTxtFeature.
   */
  private View view_featured;

  private View view_stick;

  @UiThread
  public MissionManageAdapter$DataViewHolder_ViewBinding(final MissionManageAdapter.DataViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails at bind time, with the quoted description in its message, if the
    // row layout lacks the id.
    target.mTxtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'mTxtName'", TextView.class);
    target.mTxtSubmitCount = Utils.findRequiredViewAsType(source, R.id.txt_submit_count, "field 'mTxtSubmitCount'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.txt_featured, "field 'mTxtFeature' and method 'clickFeature'");
    target.mTxtFeature = view;
    view_featured = view;
    // Butter Knife's debouncing listener drops further taps until the current one has been
    // handled, so a double tap calls clickFeature once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeature();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_stick, "field 'mTxtStick' and method 'clickStick'");
    target.mTxtStick = view;
    view_stick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStick();
      }
    });
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgBg'", AsyncImageViewV2.class);
    target.mImgStickIcon = Utils.findRequiredViewAsType(source, R.id.img_stick_icon, "field 'mImgStickIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MissionManageAdapter.DataViewHolder target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_featured.setOnClickListener(null);
    view_featured = null;
    view_stick.setOnClickListener(null);
    view_stick = null;
  }
}
