/*
 * Finds the label text, count text and divider view of a SearchItemViewHolder.SearchTagViewHolder
 * by id and assigns them to its fields. unbind nulls all three and throws IllegalStateException
 * when called after the bindings are already cleared.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class SearchItemViewHolder$SearchTagViewHolder_ViewBinding<T extends SearchItemViewHolder.SearchTagViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public SearchItemViewHolder$SearchTagViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.txtTagLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_tag_label, "field 'txtTagLabel'", TextView.class);
        target.txtTagCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_tag_count, "field 'txtTagCount'", TextView.class);
        // The divider needs no specific type, so it is found as a plain View, without a type
        // check.
        target.vDivider = butterknife.internal.Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtTagLabel = null;
        target.txtTagCount = null;
        target.vDivider = null;

        this.target = null;
    }
}
