/*
 * Binds the about_name TextView from the inflated layout into the activity's mName field. Unbind
 * clears that field and this binding's own target reference, so a second unbind throws
 * IllegalStateException.
 */
package com.eldavik.im.function.me.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public final class AboutRooGooActivity_ViewBinding implements Unbinder {
  private AboutRooGooActivity target;

  @UiThread
  public AboutRooGooActivity_ViewBinding(AboutRooGooActivity target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.about_name, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutRooGooActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
  }
}
