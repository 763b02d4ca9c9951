/*
 * Binds SearchDialog's three fields and routes clicks on the clear, cancel and confirm views to
 * its handler methods. The clickable views are kept in fields so unbind can detach their
 * listeners. unbind then clears the dialog's fields and may run only once.
 */
package com.eldavik.im.function.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class SearchDialog_ViewBinding<T extends SearchDialog> implements Unbinder {
    protected T target;

    /**
     * Held so unbind can remove the click listeners set in the constructor.
     */
    private View clearInputView;
    private View cancelView;
    private View confirmView;

    @UiThread
    public SearchDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.mSearchUserView = Utils.findRequiredViewAsType(source, R.id.tv_search_user, "field 'mSearchUserView'", TextView.class);
        target.mSearchGroupView = Utils.findRequiredViewAsType(source, R.id.tv_search_group, "field 'mSearchGroupView'", TextView.class);
        target.mInputView = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInputView'", EditText.class);
        // Each clickable view must exist in source; the method name in the message identifies
        // which handler needed it.
        clearInputView =
        Utils.findRequiredView(source, R.id.img_input_clear, "method 'onClickInputClear'");
        // DebouncingOnClickListener drops a click that arrives while a previous one is still being
        // handled, which guards these handlers against quick double taps.
        clearInputView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickInputClear(view);
            }
        });

        cancelView =
        Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancel'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickCancel(view);
            }
        });

        confirmView =
        Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClickConfirm'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickConfirm(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second call. Listeners are cleared along with the view references, so the
        // views no longer call into the dialog.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSearchUserView = null;
        target.mSearchGroupView = null;
        target.mInputView = null;

        clearInputView.setOnClickListener(null);
        clearInputView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
