/*
 * Attaches a Douban ItemViewHolder to one list item: the constructor fills coverView with
 * cover_img and titleView with title, and unbind nulls both along with the target. The fields must
 * be bound before bindItem reads them, and unbind may run only once, since a second call finds
 * target null and throws.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class DoubanViewHolder$ItemViewHolder_ViewBinding<T extends DoubanViewHolder.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DoubanViewHolder$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'coverView'", AsyncImageViewV2.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.titleView = null;
  }
}
