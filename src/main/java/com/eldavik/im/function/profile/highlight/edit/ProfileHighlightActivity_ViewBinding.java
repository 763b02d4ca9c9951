/*
 * Connects a ProfileHighlightActivity to its views: the constructor stores the count TextView in
 * the activity's countView and sends debounced clicks on the confirm view to onSaveClicked. unbind
 * undoes both, and a second call throws.
 */
package com.eldavik.im.function.profile.highlight.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public final class ProfileHighlightActivity_ViewBinding implements Unbinder {
    private ProfileHighlightActivity target;
    /**
     * Kept only so that unbind can remove the click listener it set here.
     */
    private View confirmView;

    @UiThread
    public ProfileHighlightActivity_ViewBinding(final ProfileHighlightActivity target, View source) {
        this.target = target;

        View view;
        target.countView = Utils.findRequiredViewAsType(source, R.id.count, "field 'countView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onSaveClicked'");
        confirmView = view;
        // Butter Knife's DebouncingOnClickListener drops a click that follows too soon after
        // another, so a double tap saves once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked(v);
            }
        });
    }

    @CallSuper
    public void unbind() {
        ProfileHighlightActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.countView = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
