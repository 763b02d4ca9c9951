/*
 * Assigns the tip text as a TextView, the task grid as a RecyclerView and the empty view of a
 * CPTaskBoardViewHolder from a source view by id, and nulls all three on unbind. Each lookup is a
 * required one that names its field for the failure message.
 */
package com.eldavik.im.function.cp;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class CPTaskBoardViewHolder_ViewBinding<T extends CPTaskBoardViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public CPTaskBoardViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.firstTaskTip = Utils.findRequiredViewAsType(source, R.id.first_task_tip, "field 'firstTaskTip'", TextView.class);
        target.taskList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'taskList'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.firstTaskTip = null;
        target.taskList = null;
        target.emptyView = null;

        // Clearing target here means a second call to unbind throws IllegalStateException.
        this.target = null;
    }
}
