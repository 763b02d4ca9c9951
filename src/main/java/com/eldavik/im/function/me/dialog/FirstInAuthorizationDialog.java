/*
 * Shows a one-time tip dialog that touches outside it do not cancel and that its confirm control
 * dismisses. showIfFirstTime checks the "auth_tip" flag in default preferences and writes it
 * before showing, so the tip appears at most once per stored preferences, even if the dialog is
 * then closed some other way.
 */
package com.eldavik.im.function.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.support.PreferenceHelper;

public class FirstInAuthorizationDialog extends Dialog {

    public static void showIfFirstTime(Context context) {
        boolean hasShown = PreferenceHelper.getDefault().getBoolean("auth_tip", false);
        if (!hasShown) {
            // The flag is saved before show, so a crash or rotation while the tip is up does not
            // show it again.
            PreferenceHelper.getDefault().putBoolean("auth_tip", true);
            new FirstInAuthorizationDialog(context).show();
        }
    }

    public FirstInAuthorizationDialog(@NonNull Context context) {
        super(context, R.style.CompatDialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_authorication_tip);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.txt_i_know)
    public void lickIKnow(View view) {
        this.dismiss();
    }
}
