/*
 * Binds an EditJobListAdapter ViewHolder to its row. The constructor finds the name text, the
 * container for child tags and the selected icon by id and stores them in the holder's fields,
 * throwing if a view is absent or of another type. unbind sets those fields and the target to
 * null, so the holder no longer refers to the row's views.
 */
package com.eldavik.im.function.info.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class EditJobListAdapter$ViewHolder_ViewBinding<T extends EditJobListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EditJobListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.txtName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.layoutTag = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_tag, "field 'layoutTag'", LinearLayout.class);
    target.imgSelected = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_selected, "field 'imgSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtName = null;
    target.layoutTag = null;
    target.imgSelected = null;

    this.target = null;
  }
}
