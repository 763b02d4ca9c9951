/*
 * Binds the viewPager and indicatorView fields of a WhatsNewActiivty to views in the given source
 * and clears them again on unbind.
 */
package com.eldavik.im.function.startup;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.publics.widget.IndicatorView;

public class WhatsNewActiivty_ViewBinding<T extends WhatsNewActiivty> implements Unbinder {
    protected T target;

    @UiThread
    public WhatsNewActiivty_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails, naming the quoted field, if the id is missing from source or the view
        // has another type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.indicatorView = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'indicatorView'", IndicatorView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.indicatorView = null;

        this.target = null;
    }
}
