/*
 * ButterKnife binding for EditCompanyActivity: the constructor fills the three toolbar view fields
 * from the source view, and unbind clears them and drops the activity reference.
 */
package com.eldavik.im.function.info.company;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public final class EditCompanyActivity_ViewBinding implements Unbinder {
    private EditCompanyActivity target;

    @UiThread
    public EditCompanyActivity_ViewBinding(EditCompanyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, so
        // the layout must contain all three views.
        target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbarSave = Utils.findRequiredViewAsType(source, R.id.toolbar_save, "field 'toolbarSave'", TextView.class);
    }

    @Override
    public void unbind() {
        EditCompanyActivity target = this.target;
        // A second unbind call throws because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.toolbarTitle = null;
        target.toolbarSave = null;
    }
}
