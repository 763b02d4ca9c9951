/*
 * Wires VoiceViewHolder's views by id and routes clicks on the voice container to onVoiceClicked
 * through ButterKnife's debouncing listener, which suppresses rapid repeat clicks. unbind nulls
 * the fields, removes the click listener and marks the binding cleared; a second call throws.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class VoiceViewHolder_ViewBinding<T extends VoiceViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View clickTarget;

  @UiThread
  public VoiceViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; a missing view fails the binding.
    view = Utils.findRequiredView(source, R.id.voice_container, "field 'voiceContainer' and method 'onVoiceClicked'");
    target.voiceContainer = Utils.castView(view, R.id.voice_container, "field 'voiceContainer'", ViewGroup.class);
    clickTarget = view;
    clickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onVoiceClicked(view);
      }
    });
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", ImageView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loadingBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.voiceContainer = null;
    target.playButton = null;
    target.loadingBar = null;

    // Removing the listener stops clicks after unbind from reaching the holder through the
    // closure.
    clickTarget.setOnClickListener(null);
    clickTarget = null;

    this.target = null;
  }
}
