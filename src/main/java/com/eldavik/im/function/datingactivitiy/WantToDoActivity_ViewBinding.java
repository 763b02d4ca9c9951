/*
 * Binds WantToDoActivity's views by id and sends clicks on the complete, save and back buttons to
 * its handler methods; unbind reverses this. Each lookup throws, naming the field or method, when
 * the layout lacks the id.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class WantToDoActivity_ViewBinding<T extends WantToDoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listeners attached here.
   */
  private View viewButtonComplete;

  private View viewToolbarSave;

  private View viewToolbarBack;

  @UiThread
  public WantToDoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.eventList = Utils.findRequiredViewAsType(source, R.id.want_to_do_event_list, "field 'eventList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_complete, "field 'buttonComplete' and method 'onCompleteClicked'");
    target.buttonComplete = view;
    viewButtonComplete = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a fast double tap triggers one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompleteClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_save, "field 'toolbarSave' and method 'onSaveClicked'");
    target.toolbarSave = view;
    viewToolbarSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked(v);
      }
    });
    // Back has only a method binding, so no activity field is set or later cleared for it.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onCloseClicked'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.eventList = null;
    viewButtonComplete.setOnClickListener(null);
    target.buttonComplete = null;
    viewToolbarSave.setOnClickListener(null);
    target.toolbarSave = null;
    viewToolbarBack.setOnClickListener(null);

    this.target = null;
  }
}
