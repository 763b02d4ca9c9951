/*
 * Attaches the label, title and option container of a selection question row to its holder by id,
 * and detaches them on unbind. No listener is set here; the holder adds its own listener to each
 * option view it inflates.
 */
package com.eldavik.im.function.afterwork.regsiter.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class AfterWorkRegisterListAdapter$SelectionQuestionHolder_ViewBinding<T extends AfterWorkRegisterListAdapter.SelectionQuestionHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AfterWorkRegisterListAdapter$SelectionQuestionHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.requiredLabel = Utils.findRequiredViewAsType(source, R.id.required_label, "field 'requiredLabel'", TextView.class);
        target.questionTitle = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'questionTitle'", TextView.class);
        // This container is only a parent: the holder empties it and refills it with option views
        // on every bind.
        target.questionSelectionLayout = Utils.findRequiredViewAsType(source, R.id.question_selection_layout, "field 'questionSelectionLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a repeated unbind, since target is nulled at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.requiredLabel = null;
        target.questionTitle = null;
        target.questionSelectionLayout = null;

        this.target = null;
    }
}
