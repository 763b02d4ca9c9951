/*
 * Wires the entrance view's two badge fields. The constructor looks up the views by id and writes
 * them into the target, and unbind nulls the fields and releases the target.
 */
package com.eldavik.im.publics.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class AfterWorkDiscoverEntranceView_ViewBinding<T extends AfterWorkDiscoverEntranceView> implements Unbinder {
    protected T target;

    @UiThread
    public AfterWorkDiscoverEntranceView_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has the wrong type; the quoted text names the
        // field in that error.
        target.txtNewAfterWorkCount = Utils.findRequiredViewAsType(source, R.id.txt_new_after_work_count, "field 'txtNewAfterWorkCount'", TextView.class);
        target.newAfterWorkArea = Utils.findRequiredView(source, R.id.ll_new_after_work_area, "field 'newAfterWorkArea'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtNewAfterWorkCount = null;
        target.newAfterWorkArea = null;

        this.target = null;
    }
}
