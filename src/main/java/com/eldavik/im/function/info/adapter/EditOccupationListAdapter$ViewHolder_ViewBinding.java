/*
 * Binds an EditOccupationListAdapter ViewHolder to its row by finding the name text view by id,
 * throwing if that view is absent or is not a TextView. unbind clears the field and the target,
 * and it throws if called again.
 */
package com.eldavik.im.function.info.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class EditOccupationListAdapter$ViewHolder_ViewBinding<T extends EditOccupationListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EditOccupationListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.txtName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtName = null;

    this.target = null;
  }
}
