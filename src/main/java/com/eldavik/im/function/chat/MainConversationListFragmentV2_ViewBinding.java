/*
 * Connects the fragment's two TextView fields to their layout views and clears them again. The
 * constructor fills the fields from the given source view, and unbind may run only once.
 */
package com.eldavik.im.function.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class MainConversationListFragmentV2_ViewBinding<T extends MainConversationListFragmentV2> implements Unbinder {
    protected T target;

    @UiThread
    public MainConversationListFragmentV2_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup requires the id to exist in source as a TextView; the quoted field name
        // appears in the failure message.
        target.mConnectionStatusView = Utils.findRequiredViewAsType(source, R.id.tv_connection_status, "field 'mConnectionStatusView'", TextView.class);
        target.mSignInView = Utils.findRequiredViewAsType(source, R.id.btn_goto_sign_in, "field 'mSignInView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mConnectionStatusView = null;
        target.mSignInView = null;

        this.target = null;
    }
}
