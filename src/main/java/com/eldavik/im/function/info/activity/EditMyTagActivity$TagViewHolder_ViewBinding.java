/*
 * Binds a tag holder's text and cross views from its item root and clears them on unbind. A
 * missing view throws during binding, and a second unbind throws IllegalStateException because
 * target is already null.
 */
package com.eldavik.im.function.info.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class EditMyTagActivity$TagViewHolder_ViewBinding<T extends EditMyTagActivity.TagViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EditMyTagActivity$TagViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tagText = Utils.findRequiredViewAsType(source, R.id.text, "field 'tagText'", TextView.class);
    target.crossView = Utils.findRequiredView(source, R.id.cross, "field 'crossView'");
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagText = null;
    target.crossView = null;
  }
}
