/*
 * Plain alert on the base dialog. It supplies only its layout and leaves all title, message and
 * button handling to the base class.
 */
package com.eldavik.im.base.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.eldavik.im.res.AppResources;

public class CompatAlertDialog extends BaseCompatDialog {

    public CompatAlertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.Layout.dlg_compat_alert;
    }

    @Override
    protected void initViews() {
    }

}
