/*
 * Wires UnlockCriteriaDialog's views and click handlers for ButterKnife. The constructor looks up
 * the four annotated views by id in the source view and assigns them to the dialog's fields. It
 * then attaches debounced listeners that forward close taps to clickCancel and submit taps to
 * clickGoProfile. unbind reverses this by clearing the fields and detaching both listeners.
 */
package com.eldavik.im.function.search.view.dialog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class UnlockCriteriaDialog_ViewBinding<T extends UnlockCriteriaDialog> implements Unbinder {
    /**
     * The dialog whose fields are filled; unbind throws when this is null.
     */
    protected T target;

    private View submitView;

    private View closeView;

    @UiThread
    public UnlockCriteriaDialog_ViewBinding(final T finder, View source) {
        this.target = finder;

        // Find fields.
        finder.txtLimit1 = Utils.findRequiredViewAsType(source, R.id.txt_limit_lv1, "field 'txtLimit1'", TextView.class);
        // Each required lookup throws an exception naming the field when the id is absent; the
        // typed variant used for the text lines also checks the view's class.
        finder.imgLimit1 = Utils.findRequiredView(source, R.id.v_divider_lv1, "field 'imgLimit1'");
        finder.txtLimit2 = Utils.findRequiredViewAsType(source, R.id.txt_limit_lv2, "field 'txtLimit2'", TextView.class);
        finder.imgLimit2 = Utils.findRequiredView(source, R.id.v_divider_lv2, "field 'imgLimit2'");

        // Find other views and listeners
        View view = source;
        // Kept in a field so that unbind can detach its listener.
        closeView = Utils.findRequiredView(view, R.id.img_close, "method 'clickCancel'");
        // Debounced listener: extra taps that arrive in quick succession are ignored, so cancel is
        // not triggered repeatedly by one burst of taps.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                finder.clickCancel(clickedView);
            }
        });

        view = source;
        submitView = Utils.findRequiredView(view, R.id.btn_submit, "method 'clickGoProfile'");
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                finder.clickGoProfile(clickedView);
            }
        });
    }

    @UiThread
    @Override
    public void unbind() {
        T finder = target;

        // A null target means the bindings were already cleared.
        if (finder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Unbind all fields.
        finder.txtLimit1 = null;
        finder.imgLimit1 = null;
        finder.txtLimit2 = null;
        finder.imgLimit2 = null;

        // Unbind all views and listeners.
        closeView.setOnClickListener(null);
        // The listener is cleared before the reference is dropped, so the close view no longer
        // calls into the dialog.
        closeView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
