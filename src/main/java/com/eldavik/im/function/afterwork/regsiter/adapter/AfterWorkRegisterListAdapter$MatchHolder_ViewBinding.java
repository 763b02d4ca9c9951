/*
 * Binds the three text views of a match row holder by id when the holder is built, and nulls them
 * again on unbind. A second unbind throws because the target has already been cleared.
 */
package com.eldavik.im.function.afterwork.regsiter.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class AfterWorkRegisterListAdapter$MatchHolder_ViewBinding<T extends AfterWorkRegisterListAdapter.MatchHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AfterWorkRegisterListAdapter$MatchHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The same required_label id is used by the selection and text question layouts, so each
        // of those row layouts must define it.
        target.requiredLabel = Utils.findRequiredViewAsType(source, R.id.required_label, "field 'requiredLabel'", TextView.class);
        target.requiredTitle = Utils.findRequiredViewAsType(source, R.id.after_work_required_profile_title, "field 'requiredTitle'", TextView.class);
        target.myDescription = Utils.findRequiredViewAsType(source, R.id.after_work_required_my_description, "field 'myDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.requiredLabel = null;
        target.requiredTitle = null;
        target.myDescription = null;

        // Clearing target last makes any later unbind hit the guard above.
        this.target = null;
    }
}
