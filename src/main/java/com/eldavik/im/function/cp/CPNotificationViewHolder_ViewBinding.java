/*
 * Assigns the list view, cast to ListView, and the empty view of a CPNotificationViewHolder from a
 * source view by id, and nulls both on unbind. The lookups are required ones that name their field
 * for the error message. A second unbind throws, because target is cleared after the first.
 */
package com.eldavik.im.function.cp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class CPNotificationViewHolder_ViewBinding<T extends CPNotificationViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public CPNotificationViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listView = null;
        target.emptyView = null;

        this.target = null;
    }
}
