/*
 * Binds the dialog's views and click handlers by resource id, writing straight into its
 * package-private fields, and undoes all of it in unbind. Each lookup is required: a missing id or
 * a view of the wrong type throws, with the quoted field or method description in the message.
 * Click listeners are debouncing wrappers that forward to the dialog's @OnClick methods. The three
 * clickable views are also kept here so unbind can detach their listeners.
 */
package com.eldavik.im.function.quicktalk;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class QuickTalkDialog_ViewBinding<T extends QuickTalkDialog> implements Unbinder {
    protected T target;

    private View viewUploadNow;

    private View viewStartQuickTalk;

    private View viewCancel;

    @UiThread
    public QuickTalkDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.mIconView = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mIconView'", ImageView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
        target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitleView'", TextView.class);
        target.mTipsView = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTipsView'", TextView.class);
        // Stored both in the dialog field and locally, because its listener must be removed on
        // unbind.
        viewUploadNow = target.mUploadNowBtn = Utils.findRequiredView(source, R.id.btn_upload_now, "field 'mUploadNowBtn' and method 'onClickUpload'");
        viewUploadNow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickUpload(v);
            }
        });
        target.mLoadingView = Utils.findRequiredView(source, R.id.pb_loading, "field 'mLoadingView'");
        target.mRootView = Utils.findRequiredView(source, R.id.layout_root, "field 'mRootView'");
        viewStartQuickTalk = Utils.findRequiredView(source, R.id.btn_start_quick_talk, "field 'mQuickTalkButton' and method 'onClickStartQuickTalk'");
        // castView checks that the view already found is a Button before it is assigned.
        target.mQuickTalkButton = Utils.castView(viewStartQuickTalk, R.id.btn_start_quick_talk, "field 'mQuickTalkButton'", Button.class);
        viewStartQuickTalk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickStartQuickTalk(v);
            }
        });
        // The cancel icon has no field in the dialog. Only its click is bound.
        viewCancel = Utils.findRequiredView(source, R.id.img_cancel, "method 'onClickCancel'");
        viewCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared once. A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIconView = null;
        target.mTitleView = null;
        target.mSubtitleView = null;
        target.mTipsView = null;
        target.mUploadNowBtn = null;
        target.mLoadingView = null;
        target.mRootView = null;
        target.mQuickTalkButton = null;

        viewUploadNow.setOnClickListener(null);
        viewUploadNow = null;
        viewStartQuickTalk.setOnClickListener(null);
        viewStartQuickTalk = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;

        this.target = null;
    }
}
