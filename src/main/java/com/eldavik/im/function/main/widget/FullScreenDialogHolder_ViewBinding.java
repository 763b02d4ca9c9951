/*
 * Connects a FullScreenDialogHolder to its inflated views. The constructor fills the holder's two
 * view fields and routes clicks on the close image to clickClose, and unbind undoes all of it
 * once.
 */
package com.eldavik.im.function.main.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class FullScreenDialogHolder_ViewBinding<T extends FullScreenDialogHolder> implements Unbinder {
    protected T target;

    private View clickCloseView;

    @UiThread
    public FullScreenDialogHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, so the layout
        // must contain all three ids.
        target.mFlContentContainer = Utils.findRequiredViewAsType(source, R.id.fl_content_container, "field 'mFlContentContainer'", FrameLayout.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);

        clickCloseView = Utils.findRequiredView(source, R.id.img_close, "method 'clickClose'");
        // The debouncing listener drops repeated clicks that arrive in quick succession before
        // passing one on to clickClose.
        clickCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFlContentContainer = null;
        target.mTxtTitle = null;

        clickCloseView.setOnClickListener(null);
        clickCloseView = null;

        this.target = null;
    }
}
