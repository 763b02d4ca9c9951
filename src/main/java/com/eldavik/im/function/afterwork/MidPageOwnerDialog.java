/*
 * Non-cancellable dialog that, after the middle-page guide, lets an owner pick a default or blank
 * template. Tapping either template image dismisses the dialog and then reports the choice through
 * the GuideCallback when one was given. Tapping the root layout only dismisses it, and no choice
 * is reported.
 */
package com.eldavik.im.function.afterwork;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.eldavik.im.R;

public class MidPageOwnerDialog extends Dialog {

    private AfterworkMidPageGuider.GuideCallback callback;

    public MidPageOwnerDialog(@NonNull Context context, AfterworkMidPageGuider.GuideCallback callback) {
        super(context, R.style.DatingActivityGuideDialog);
        setCancelable(false);
        this.callback  = callback;
    }

    public AfterworkMidPageGuider.GuideCallback getCallback() {
        return callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout_afterwork_middle_page_owner);

        // A tap on the background closes the dialog without calling the callback.
        findViewById(R.id.dlg_layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.img_default_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback is called, and a null callback just
                // skips the report.
                dismiss();
                if (getCallback() != null) {
                    getCallback().onDefaultChosen();
                }
            }
        });

        findViewById(R.id.img_blank_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getCallback() != null) {
                    getCallback().onBlankChosen();
                }
            }
        });
    }
}
