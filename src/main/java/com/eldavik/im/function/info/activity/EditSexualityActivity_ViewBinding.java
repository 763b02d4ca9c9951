/*
 * Connects EditSexualityActivity's view fields to the views of its layout and later releases them.
 * The constructor looks up each of the eleven ids under the given source view and assigns it to
 * the matching field, and unbind reverses this. A binding can be unbound only once.
 */
package com.eldavik.im.function.info.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.function.examination.widget.WrapContentSupportGridView;

public final class EditSexualityActivity_ViewBinding implements Unbinder {
    /**
     * Kept so that unbind can reach the fields to clear; it becomes null once unbind has run.
     */
    private EditSexualityActivity target;

    @UiThread
    public EditSexualityActivity_ViewBinding(EditSexualityActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when a view is missing or
        // has the wrong type. A layout change that drops one of these ids therefore fails at bind
        // time rather than at first use.
        target.rbnNone = Utils.findRequiredViewAsType(source, R.id.rbn_none, "field 'rbnNone'", RadioButton.class);
        target.rbnHeterosexual = Utils.findRequiredViewAsType(source, R.id.rbn_heterosexual, "field 'rbnHeterosexual'", RadioButton.class);
        target.rbnHomosexual = Utils.findRequiredViewAsType(source, R.id.rbn_homosexual, "field 'rbnHomosexual'", RadioButton.class);
        target.rbnBisexual = Utils.findRequiredViewAsType(source, R.id.rbn_bisexual, "field 'rbnBisexual'", RadioButton.class);
        target.rgpSexSelect = Utils.findRequiredViewAsType(source, R.id.rgp_sex_select, "field 'rgpSexSelect'", RadioGroup.class);
        target.rbnAllOpen = Utils.findRequiredViewAsType(source, R.id.rbn_all_open, "field 'rbnAllOpen'", RadioButton.class);
        target.rbnAllSecret = Utils.findRequiredViewAsType(source, R.id.rbn_all_secret, "field 'rbnAllSecret'", RadioButton.class);
        target.rbnOnlySelect = Utils.findRequiredViewAsType(source, R.id.rbn_only_select, "field 'rbnOnlySelect'", RadioButton.class);
        target.rgpSet = Utils.findRequiredViewAsType(source, R.id.rgp_set, "field 'rgpSet'", RadioGroup.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", WrapContentSupportGridView.class);
        target.txtSet = Utils.findRequiredViewAsType(source, R.id.txt_set, "field 'txtSet'", TextView.class);
    }

    @Override
    public void unbind() {
        EditSexualityActivity target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected even while the activity object is still
        // referenced.
        target.rbnNone = null;
        target.rbnHeterosexual = null;
        target.rbnHomosexual = null;
        target.rbnBisexual = null;
        target.rgpSexSelect = null;
        target.rbnAllOpen = null;
        target.rbnAllSecret = null;
        target.rbnOnlySelect = null;
        target.rgpSet = null;
        target.gridView = null;
        target.txtSet = null;
    }
}
