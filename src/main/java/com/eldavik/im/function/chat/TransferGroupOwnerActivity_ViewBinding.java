/*
 * Butter Knife binding for TransferGroupOwnerActivity. The constructor finds the complete and
 * cancel views, stores the complete view in mTxtOk, and routes clicks on both views to
 * onViewClicked through debouncing listeners. unbind clears that field and both listeners and
 * drops its own references; a second call returns early because target is then null.
 */
package com.eldavik.im.function.chat;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class TransferGroupOwnerActivity_ViewBinding<T extends TransferGroupOwnerActivity> implements Unbinder {
    protected T target;

    private View viewComplete;
    private View viewCancel;

    @UiThread
    public TransferGroupOwnerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the view is absent, naming the field and method that needed
        // it.
        view = Utils.findRequiredView(source, R.id.view_complete, "field 'mTxtOk' and method 'onViewClicked'");
        target.mTxtOk = view;
        this.viewComplete = view;
        // Debouncing keeps a quick double tap from calling onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_cancel, "method 'onViewClicked'");
        this.viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.mTxtOk = null;
        viewComplete.setOnClickListener(null);
        viewComplete = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        target = null;
    }

}
