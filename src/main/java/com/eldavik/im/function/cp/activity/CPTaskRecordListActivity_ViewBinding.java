/*
 * Binds the RecyclerView field of CPTaskRecordListActivity to the recycler_view view from the
 * given root, and clears that field again on unbind.
 */
package com.eldavik.im.function.cp.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class CPTaskRecordListActivity_ViewBinding<T extends CPTaskRecordListActivity>
        implements Unbinder {
    protected T target;

    @UiThread
    public CPTaskRecordListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if recycler_view is missing or is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target was nulled by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        this.target = null;
    }
}
