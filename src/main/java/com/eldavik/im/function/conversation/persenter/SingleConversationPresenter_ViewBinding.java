/*
 * ButterKnife binding for SingleConversationPresenter. The constructor looks up the optional
 * imv_conversation_more view in the given source view and assigns it to the presenter's field.
 * unbind clears that field and the stored target.
 */
package com.eldavik.im.function.conversation.persenter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.eldavik.im.R;
import com.eldavik.im.publics.widget.RatioImageView;

public class SingleConversationPresenter_ViewBinding<T extends SingleConversationPresenter> implements Unbinder {
  protected T target;

  @UiThread
  public SingleConversationPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // The optional lookup leaves the field null when the layout has no such view, matching the
    // field's @Nullable.
    target.imvConversationMore = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.imv_conversation_more, "field 'imvConversationMore'", RatioImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvConversationMore = null;
  }
}
