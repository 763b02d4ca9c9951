/*
 * Binds the six views of a topic cell into WantToDoEventAdapter.ViewHolder by id and nulls them on
 * unbind. Only eventImage and eventTitle are cast to widget types; the holder only changes the
 * others' visibility and click listeners, so they stay plain Views.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class WantToDoEventAdapter$ViewHolder_ViewBinding<T extends WantToDoEventAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WantToDoEventAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImage'", ImageView.class);
    target.eventRecommendTag = Utils.findRequiredView(source, R.id.event_recommend_tag, "field 'eventRecommendTag'");
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    // The delete field is bound to the custom_delete id, not to an id matching its name.
    target.eventDelete = Utils.findRequiredView(source, R.id.custom_delete, "field 'eventDelete'");
    target.emptyGap = Utils.findRequiredView(source, R.id.empty_gap, "field 'emptyGap'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.eventImage = null;
    target.eventRecommendTag = null;
    target.eventTitle = null;
    target.eventDelete = null;
    target.emptyGap = null;

    this.target = null;
  }
}
