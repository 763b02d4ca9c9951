/*
 * Binds the three views of AuthenticationDetailDialog from an inflated view and releases them
 * again. The constructor fills the dialog's fields; unbind nulls them and drops the target.
 */
package com.eldavik.im.function.profile.dialog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class AuthenticationDetailDialog_ViewBinding<T extends AuthenticationDetailDialog> implements Unbinder {
    protected T target;

    @UiThread
    public AuthenticationDetailDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent or belongs to another view
        // type, so the layout must keep all three ids.
        target.mImgLevel = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'mImgLevel'", ImageView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
        target.mTxtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'mTxtCount'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds a null target and returns without doing anything.
        T target = this.target;
        if (target == null) {
            return;
        }

        target.mImgLevel = null;
        target.mTxtTitle = null;
        target.mTxtCount = null;

        this.target = null;
    }
}
