/*
 * Connects SortTypeDialog's six view fields and five click handlers to views found in the given
 * source view. The four sort-option views serve both as fields and as click targets, so each is
 * looked up once and cast to TextView, while the close image is only a click target. unbind nulls
 * the fields, detaches every listener and forbids a second call.
 */
package com.eldavik.im.function.afterwork.search.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class SortTypeDialog_ViewBinding<T extends SortTypeDialog> implements Unbinder {
  /**
   * Cleared at the end of unbind; while it is null, unbind throws.
   */
  protected T target;

  /**
   * These five references keep the click views reachable after the target's fields are nulled, so
   * their listeners can still be removed.
   */
  private View viewClose;

  private View viewSortSynthesize;

  private View viewSortMatch;

  private View viewSortPublishTime;

  private View viewSortStartTime;

  @UiThread
  public SortTypeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Title and sort container are plain field bindings with no click handler.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.layoutSort = Utils.findRequiredViewAsType(source, R.id.layout_sort, "field 'layoutSort'", RelativeLayout.class);
    // A single lookup serves both the field and the click handler, which is why the description
    // names both. The cast checks that the view really is a TextView.
    view = Utils.findRequiredView(source, R.id.txt_sort_synthesize, "field 'txtSortSynthesize' and method 'onTxtSortSynthesizeClicked'");
    target.txtSortSynthesize = Utils.castView(view, R.id.txt_sort_synthesize, "field 'txtSortSynthesize'", TextView.class);
    viewSortSynthesize = view;
    // Debouncing drops rapid repeat taps, so one quick double tap reports the sort key to the
    // listener only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTxtSortSynthesizeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_sort_match, "field 'txtSortMatch' and method 'onTxtSortMatchClicked'");
    target.txtSortMatch = Utils.castView(view, R.id.txt_sort_match, "field 'txtSortMatch'", TextView.class);
    viewSortMatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTxtSortMatchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_sort_publish_time, "field 'txtSortPublishTime' and method 'onTxtSortPublishTimeClicked'");
    target.txtSortPublishTime = Utils.castView(view, R.id.txt_sort_publish_time, "field 'txtSortPublishTime'", TextView.class);
    viewSortPublishTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTxtSortPublishTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_sort_start_time, "field 'txtSortStartTime' and method 'onTxtSortStartTimeClicked'");
    target.txtSortStartTime = Utils.castView(view, R.id.txt_sort_start_time, "field 'txtSortStartTime'", TextView.class);
    viewSortStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTxtSortStartTimeClicked();
      }
    });
    // The close image is bound only for clicks, and the clicked view p0 is passed on as
    // clickClose's argument.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'clickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or an unbind after a failed one, throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtTitle = null;
    target.layoutSort = null;
    target.txtSortSynthesize = null;
    target.txtSortMatch = null;
    target.txtSortPublishTime = null;
    target.txtSortStartTime = null;

    // Listeners are detached after the fields are nulled, which works because the saved View
    // references are still set.
    viewSortSynthesize.setOnClickListener(null);
    viewSortSynthesize = null;
    viewSortMatch.setOnClickListener(null);
    viewSortMatch = null;
    viewSortPublishTime.setOnClickListener(null);
    viewSortPublishTime = null;
    viewSortStartTime.setOnClickListener(null);
    viewSortStartTime = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
