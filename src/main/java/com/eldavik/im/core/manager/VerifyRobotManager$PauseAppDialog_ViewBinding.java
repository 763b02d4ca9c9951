/*
 * Binds the countdown TextView of PauseAppDialog for ButterKnife.bind and clears it again on
 * unbind. The constructor throws if the view has no count_down_time child. Calling unbind a second
 * time throws instead of clearing twice.
 */
package com.eldavik.im.core.manager;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class VerifyRobotManager$PauseAppDialog_ViewBinding<T extends VerifyRobotManager.PauseAppDialog> implements Unbinder {
  protected T target;

  @UiThread
  public VerifyRobotManager$PauseAppDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.countDownText = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'countDownText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.countDownText = null;

    this.target = null;
  }
}
