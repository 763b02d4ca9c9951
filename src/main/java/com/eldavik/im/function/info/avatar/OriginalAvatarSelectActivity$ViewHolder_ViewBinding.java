/*
 * Binds a holder's image and select icon to views in its row and sends clicks on the image to
 * clickImage. unbind reverses the constructor by clearing both fields and the click listener, and
 * a second call throws IllegalStateException.
 */
package com.eldavik.im.function.info.avatar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class OriginalAvatarSelectActivity$ViewHolder_ViewBinding<T extends OriginalAvatarSelectActivity.ViewHolder> implements Unbinder {
  protected T target;

  private View imageContentView;

  @UiThread
  public OriginalAvatarSelectActivity$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The same img_content view is assigned to imageView and also kept in imageContentView, so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.img_content, "field 'imageView' and method 'clickImage'");
    target.imageView = Utils.castView(view, R.id.img_content, "field 'imageView'", AsyncImageViewV2.class);
    imageContentView = view;
    // ButterKnife's debouncing listener drops taps that come too soon after another before it
    // calls clickImage.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImage(p0);
      }
    });
    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.icon_select, "field 'imgSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.imgSelect = null;

    imageContentView.setOnClickListener(null);
    imageContentView = null;

    this.target = null;
  }
}
