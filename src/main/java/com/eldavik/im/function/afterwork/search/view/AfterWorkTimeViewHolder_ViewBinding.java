/*
 * Connects an AfterWorkTimeViewHolder to its layout. The constructor finds the two time TextViews
 * and the two clickable rows by id, stores the text views in the holder's fields, and routes row
 * clicks to onLlStartTimeClicked and onLlEndTimeClicked through debouncing listeners. unbind
 * reverses all of this, and because it nulls target, a second call throws IllegalStateException.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.eldavik.im.R;

public class AfterWorkTimeViewHolder_ViewBinding<T extends AfterWorkTimeViewHolder> implements Unbinder {
    protected T target;
    /**
     * The row views are kept so that unbind can detach their click listeners.
     */
    private View llStartTimeView;
    private View llEndTimeView;

    @UiThread
    public AfterWorkTimeViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // The quoted description names the member in the error raised when the id is missing from
        // the layout.
        target.txtStartTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_start_time, "field 'txtStartTime'", TextView.class);
        target.txtEndTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_end_time, "field 'txtEndTime'", TextView.class);
        View view;
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_start_time, "method 'onLlStartTimeClicked'");
        llStartTimeView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLlStartTimeClicked();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_end_time, "method 'onLlEndTimeClicked'");
        llEndTimeView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLlEndTimeClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtStartTime = null;
        target.txtEndTime = null;

        llStartTimeView.setOnClickListener(null);
        llStartTimeView = null;
        llEndTimeView.setOnClickListener(null);
        llEndTimeView = null;

        this.target = null;
    }
}
