/*
 * Connects AfterWorkSearchGuideDialog to its layout. The constructor looks up each required view
 * in source by id, stores it in the dialog's fields, and attaches click listeners that forward to
 * clickComplete, clickSkip, clickNextStep, clickExit and onViewClicked. The clickable views are
 * also kept here so unbind can detach their listeners, then clear the dialog's view fields and its
 * own target. A missing or wrongly typed view fails here in the constructor rather than at first
 * use.
 */
package com.eldavik.im.function.afterwork.search.dialog;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

@SuppressWarnings("unchecked")
public class AfterWorkSearchGuideDialog_ViewBinding<T extends AfterWorkSearchGuideDialog> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    protected T target;

    /**
     * The close and last-step views are held only here, because the dialog binds methods but no
     * fields to them.
     */
    private View viewClose;

    private View viewComplete;

    private View viewSkip;

    private View viewNextStep;

    private View viewLastStep;

    @UiThread
    public AfterWorkSearchGuideDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from source or the view has another
        // type, naming the field in the message.
        target.imgTitleBg = Utils.findRequiredViewAsType(source, R.id.img_title_bg, "field 'imgTitleBg'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_content, "field 'viewPager'", ViewPager.class);
        target.llStepArea = Utils.findRequiredViewAsType(source, R.id.ll_step_area, "field 'llStepArea'", LinearLayout.class);
        target.dividerBottom = Utils.findRequiredView(source, R.id.divider_bottom, "field 'dividerBottom'");
        View view;
        // The description names both the field and the method, so a failure points at every
        // binding that needs this view.
        view = Utils.findRequiredView(source, R.id.txt_complete, "field 'txtComplete' and method 'clickComplete'");
        target.txtComplete = Utils.castView(view, R.id.txt_complete, "field 'txtComplete'", TextView.class);
        viewComplete = view;
        // DebouncingOnClickListener drops further clicks until the main thread resets it, so a
        // double tap runs clickComplete once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickComplete(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_skip, "field 'txtSkip' and method 'clickSkip'");
        target.txtSkip = Utils.castView(view, R.id.txt_skip, "field 'txtSkip'", TextView.class);
        viewSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSkip(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_next_step, "field 'txtNextStep' and method 'clickNextStep'");
        target.txtNextStep = Utils.castView(view, R.id.txt_next_step, "field 'txtNextStep'", TextView.class);
        viewNextStep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNextStep(p0);
            }
        });
        target.llPeopleBottomArea = Utils.findRequiredViewAsType(source, R.id.ll_people_bottom_area, "field 'llPeopleBottomArea'", LinearLayout.class);

        target.guideStep1 = Utils.findRequiredViewAsType(source, R.id.guide_step_1, "field 'guideStep1'", TextView.class);
        target.guideStep2 = Utils.findRequiredViewAsType(source, R.id.guide_step_2, "field 'guideStep2'", TextView.class);
        target.llOperateBottomArea = Utils.findRequiredViewAsType(source, R.id.ll_operate_bottom_area, "field 'llOperateBottomArea'", LinearLayout.class);

        // Bound for its click only; the dialog's onBackPressed also calls clickExit directly.
        view = Utils.findRequiredView(source, R.id.img_close, "method 'clickExit'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickExit(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_last_step, "method 'onViewClicked'");
        viewLastStep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onViewClicked takes no argument, so the clicked view is not passed on.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.imgTitleBg = null;
        target.viewPager = null;
        target.llStepArea = null;
        target.dividerBottom = null;
        target.txtComplete = null;
        target.txtSkip = null;
        target.txtNextStep = null;
        target.llPeopleBottomArea = null;
        target.guideStep1 = null;
        target.guideStep2 = null;
        target.llOperateBottomArea = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // callbacks into the dialog.
        viewComplete.setOnClickListener(null);
        viewComplete = null;
        viewSkip.setOnClickListener(null);
        viewSkip = null;
        viewNextStep.setOnClickListener(null);
        viewNextStep = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewLastStep.setOnClickListener(null);
        viewLastStep = null;
        this.target = null;
    }
}
