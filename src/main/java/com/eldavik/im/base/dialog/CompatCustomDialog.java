/*
 * Dialog that wraps caller content inside a fixed frame whose cancel view dismisses it. The layout
 * id passed in is inflated into the frame's root group when onCreate runs.
 */
package com.eldavik.im.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.res.AppResources;

public class CompatCustomDialog extends Dialog {
    private int layoutId;

    private View customView;

    public CompatCustomDialog(@NonNull Context context, int layoutId) {
        super(context, AppResources.Style.CompatDialog);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.dlg_compat_custom);

        findViewById(AppResources.Id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewGroup root = (ViewGroup) findViewById(AppResources.Id.layout_root);
        // A positive layout id takes precedence. The customView branch adds that view only when it
        // has no parent, since a view can belong to one parent at a time.
        if (layoutId > 0) {
            View child = LayoutInflater.from(getContext()).inflate(layoutId, root, false);
            root.addView(child);
        } else if (customView != null && customView.getParent() == null) {
            root.addView(customView);
        }

    }
}
