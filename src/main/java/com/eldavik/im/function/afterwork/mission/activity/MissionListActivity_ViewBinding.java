/*
 * Butter Knife binding for MissionListActivity. The constructor finds the publish area and the
 * recycler view in the source view and stores them in the activity's fields. It also wires the
 * publish area's click to clickNewMission. unbind detaches that listener and may run only once.
 */
package com.eldavik.im.function.afterwork.mission.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

/**
 * Butter Knife binding for MissionListActivity (a Kotlin class, so no processor writes it): the
 * publish area and the list, and the publish area's click.
 */
public class MissionListActivity_ViewBinding implements Unbinder {
  private MissionListActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View view_publish_new_area;

  @UiThread
  public MissionListActivity_ViewBinding(MissionListActivity target) {
    // Looks views up from the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MissionListActivity_ViewBinding(final MissionListActivity target, View source) {
    this.target = target;

    // Throws, naming this field and method, if the layout lacks the view.
    View view = Utils.findRequiredView(source, R.id.publish_new_area, "field 'mPublishNewArea' and method 'clickNewMission'");
    target.mPublishNewArea = view;
    view_publish_new_area = view;
    // Debouncing drops repeat taps that arrive before the first one is handled, so a burst of taps
    // calls clickNewMission once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNewMission();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MissionListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_publish_new_area.setOnClickListener(null);
    view_publish_new_area = null;
  }
}
