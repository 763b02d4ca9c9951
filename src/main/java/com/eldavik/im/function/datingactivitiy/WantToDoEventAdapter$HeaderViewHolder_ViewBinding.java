/*
 * Binds the select_count text view into the adapter's header holder and clears it on unbind; a
 * missing id throws with the field name in its message, and unbinding twice throws
 * IllegalStateException.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class WantToDoEventAdapter$HeaderViewHolder_ViewBinding<T extends WantToDoEventAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WantToDoEventAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.selectCount = Utils.findRequiredViewAsType(source, R.id.select_count, "field 'selectCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selectCount = null;

    this.target = null;
  }
}
