/*
 * Binds EditMyTagActivity's six view fields from its content view and wires the add-custom-tag and
 * next-page clicks to onAddNewTag and onNextPageClick. Both listeners are
 * DebouncingOnClickListener, which ignores repeat clicks arriving in quick succession. The two
 * clickable views are kept in their own fields so that unbind can remove their listeners after
 * nulling the activity's fields. A second unbind throws IllegalStateException.
 */
package com.eldavik.im.function.info.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

import io.rong.imkit.widget.TagLayout;

public class EditMyTagActivity_ViewBinding<T extends EditMyTagActivity> implements Unbinder {
  protected T target;

  private View addCustomTagView;

  private View nextPageView;

  @UiThread
  public EditMyTagActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.myTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'myTagLayout'", TagLayout.class);
    target.recommendTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout_recommend, "field 'recommendTagLayout'", TagLayout.class);
    view = Utils.findRequiredView(source, R.id.add_custom_tag, "field 'addCustomTag' and method 'onAddNewTag'");
    target.addCustomTag = view;
    addCustomTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddNewTag();
      }
    });
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.tagCountText = Utils.findRequiredViewAsType(source, R.id.tag_count_text, "field 'tagCountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.turn_next_page, "field 'nextPageButton' and method 'onNextPageClick'");
    // castView checks that the view found above is a TextView, so one lookup serves both the field
    // and the click listener.
    target.nextPageButton = Utils.castView(view, R.id.turn_next_page, "field 'nextPageButton'", TextView.class);
    nextPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextPageClick(clickedView);
      }
    });
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTagLayout = null;
    target.recommendTagLayout = null;
    target.addCustomTag = null;
    target.emptyView = null;
    target.tagCountText = null;
    target.nextPageButton = null;

    addCustomTagView.setOnClickListener(null);
    addCustomTagView = null;
    nextPageView.setOnClickListener(null);
    nextPageView = null;
  }
}
