/*
 * Finds option_container in the layout and assigns it to
 * ConditionSelectViewHolder.mLlBtnContainer. unbind nulls that field and throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class ConditionSelectViewHolder_ViewBinding<T extends ConditionSelectViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ConditionSelectViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mLlBtnContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.option_container, "field 'mLlBtnContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLlBtnContainer = null;

        this.target = null;
    }
}
