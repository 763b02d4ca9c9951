/*
 * Connects SchoolCompanyViewHolder's annotated fields to views found by id in the row, and clears
 * them again on unbind. The constructor fails if any of the three views is missing. unbind may run
 * once; a second call throws.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class SchoolCompanyViewHolder_ViewBinding<T extends SchoolCompanyViewHolder> implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public SchoolCompanyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.itemImage = Utils.findRequiredViewAsType(source, R.id.highlight_item_image, "field 'itemImage'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.highlight_item_title, "field 'itemTitle'", TextView.class);
    // The container is where bindContent adds one child per school or company.
    target.container = Utils.findRequiredViewAsType(source, R.id.highlight_item_school_company_container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemImage = null;
    target.itemTitle = null;
    target.container = null;

    this.target = null;
  }
}
