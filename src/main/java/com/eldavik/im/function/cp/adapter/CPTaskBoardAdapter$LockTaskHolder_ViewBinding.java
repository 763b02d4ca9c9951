/*
 * Connects a LockTaskHolder to its item layout: the constructor finds the title and state
 * TextViews by id in the source view and stores them in the holder's fields, failing if either is
 * absent or of another type.
 */
package com.eldavik.im.function.cp.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class CPTaskBoardAdapter$LockTaskHolder_ViewBinding<T extends CPTaskBoardAdapter.LockTaskHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CPTaskBoardAdapter$LockTaskHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.titleText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.stateText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.state_text, "field 'stateText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.stateText = null;

    this.target = null;
  }
}
