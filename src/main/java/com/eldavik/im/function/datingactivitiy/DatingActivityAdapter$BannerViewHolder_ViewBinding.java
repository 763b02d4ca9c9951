/*
 * Connects a banner holder's image and description fields to their views by id within the row's
 * root view. Unbind nulls both fields and then the target, so it works only once.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class DatingActivityAdapter$BannerViewHolder_ViewBinding<T extends DatingActivityAdapter.BannerViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DatingActivityAdapter$BannerViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mBannerImgView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'mBannerImgView'", ImageView.class);
    target.mBannerTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_banner_desc, "field 'mBannerTextView'", TextView.class);

  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reaching here with a null target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBannerImgView = null;
    target.mBannerTextView = null;

    this.target = null;
  }
}
