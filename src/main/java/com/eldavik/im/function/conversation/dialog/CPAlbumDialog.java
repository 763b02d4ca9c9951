/*
 * Shows a full-size dialog from the dialog_cp_album layout. Its one button dismisses the dialog
 * and then, through CpActivityPresenterImpl, opens the memory screen for the album id given at
 * construction.
 */
package com.eldavik.im.function.conversation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.CpActivityPresenterImpl;

public class CPAlbumDialog extends Dialog{

    /**
     * Kept because the dialog's own context is wrapped with the theme, so the Activity itself can
     * be passed on.
     */
    private Activity activity;
    private int albumId;
    public CPAlbumDialog(@NonNull Activity context,int id) {
        super(context, R.style.FullWidthHeightDialog);
        activity = context;
        albumId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android enforces by throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cp_album);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.txt_go_memory)
    public void clickOk(View view) {
        dismiss();
        CpActivityPresenterImpl.openCpMemory(activity,String.valueOf(albumId));
    }
}
