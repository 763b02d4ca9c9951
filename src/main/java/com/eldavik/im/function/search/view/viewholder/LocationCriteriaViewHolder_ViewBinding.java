/*
 * Binds LocationCriteriaViewHolder's two tab labels by id, assigns them to mTxtDistance and
 * mTxtCity, and attaches debounced click listeners that call clickShowDistance and clickShowCity.
 * Each view reference is also kept so that unbind can null the fields and remove both listeners.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class LocationCriteriaViewHolder_ViewBinding<T extends LocationCriteriaViewHolder> implements Unbinder {

    protected T target;

    private View distanceView;

    private View cityView;

    @UiThread
    public LocationCriteriaViewHolder_ViewBinding(final T finder, View source) {
        this.target = finder;

        View view;
        // A missing id throws an exception naming the field and the method, so a layout without
        // the distance label fails at bind time.
        view = Utils.findRequiredView(source, R.id.txt_show_distance, "field 'mTxtDistance' and method 'clickShowDistance'");
        // castView checks that the found view is a TextView before assigning it.
        finder.mTxtDistance = Utils.castView(view, R.id.txt_show_distance, "field 'mTxtDistance'", TextView.class);
        distanceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                finder.clickShowDistance(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_show_city, "field 'mTxtCity' and method 'clickShowCity'");
        finder.mTxtCity = Utils.castView(view, R.id.txt_show_city, "field 'mTxtCity'", TextView.class);
        cityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                finder.clickShowCity(clickedView);
            }
        });
    }

    @UiThread
    @Override
    public void unbind() {
        // Throws when the target is null.
        T finder = target;

        if (finder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Unbind all fields.
        finder.mTxtDistance = null;
        finder.mTxtCity = null;

        // Unbind all views and listeners.
        distanceView.setOnClickListener(null);
        distanceView = null;
        // Listeners are cleared before each reference is dropped, so the labels stop calling into
        // the holder.
        cityView.setOnClickListener(null);
        cityView = null;
    }
}
