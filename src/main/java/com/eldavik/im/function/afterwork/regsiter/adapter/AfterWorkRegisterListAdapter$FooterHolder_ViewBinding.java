/*
 * Looks up the footer row's location tip text view in an inflated item view and stores it on the
 * holder. On unbind it clears that reference again, and it refuses a second unbind.
 */
package com.eldavik.im.function.afterwork.regsiter.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class AfterWorkRegisterListAdapter$FooterHolder_ViewBinding<T extends AfterWorkRegisterListAdapter.FooterHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AfterWorkRegisterListAdapter$FooterHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws an exception naming this field if the layout has no view with this id or that
        // view is not a TextView.
        target.locationTipsView = Utils.findRequiredViewAsType(source, R.id.tv_location_tips, "field 'locationTipsView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.locationTipsView = null;

        this.target = null;
    }
}
