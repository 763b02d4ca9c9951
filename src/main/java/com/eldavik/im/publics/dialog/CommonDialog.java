/*
 * Shows a centred, dimmed dialog whose title, message, button texts and colours are stored through
 * setters and applied to the views only in onCreate. A null or empty text hides its view, and a
 * colour of 0 keeps the layout's colour. Each button runs its listener, if any, and then
 * dismisses. CommonDialogBuilder collects these values plus the cancel flags, and create passes
 * them through the setters without showing the dialog.
 */
package com.eldavik.im.publics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldavik.im.R;

/**
 * 带标题、消息和确认/取消按钮的通用对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView titleView;

    /**
     * 0 means no override; as 0 is also transparent black, that colour cannot be chosen here.
     */
    private int confirmTextColor = 0;
    private int cancelTextColor = 0;

    public CommonDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public CommonDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_title_message);
        setupWindow();

        messageView = (TextView) findViewById(R.id.dialog_tv_message);
        confirmButton = (TextView) findViewById(R.id.dialog_btn_centain);
        cancelButton = (TextView) findViewById(R.id.dialog_btn_cancel);
        titleView = (TextView) findViewById(R.id.dialog_tv_title);

        // This check and the three below decide visibility once; setters called after the first
        // show do not update the views.
        if (title != null && !title.equals("")) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (message != null && !message.equals("")) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (confirmText != null && !confirmText.equals("")) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        if (cancelText != null && !cancelText.equals("")) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // Colours are applied after the texts, so a hidden button may still get its colour, which
        // does no harm.
        if (confirmTextColor != 0) {
            confirmButton.setTextColor(confirmTextColor);
        }
        if (cancelTextColor != 0) {
            cancelButton.setTextColor(cancelTextColor);
        }

        // Both buttons get this listener even when hidden; onClick tells them apart by view id.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupWindow() {
        Window w = getWindow();
        w.getAttributes().dimAmount = 0.5f; // 背景黑暗度
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);
        // With flags -1, only the masked bits change, turning on fullscreen and dim-behind and
        // leaving other window flags untouched.
        w.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private CharSequence message;
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    private CharSequence title;
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    private ConfirmListener confirmListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_centain:
                // The listener runs before dismiss, while the dialog is still showing.
                if(confirmListener != null){
                    confirmListener.onClick();
                }
                dismiss();
                break;
            case R.id.dialog_btn_cancel:
                if(cancelListener != null){
                    cancelListener.onClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private CancelListener cancelListener;
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private CharSequence confirmText;
    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    private CharSequence cancelText;
    /**
     * Both colours are stored for onCreate; pass 0 for either to keep the layout's colour.
     */
    public void setButtonTextColors(int confirmColor, int cancelColor){
        this.confirmTextColor = confirmColor;
        this.cancelTextColor = cancelColor;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public static class CommonDialogBuilder {
        private Context context;

        private CharSequence message;
        private CharSequence title;
        private ConfirmListener confirmListener;
        private CharSequence confirmText;
        private CharSequence cancelText;
        private CancelListener cancelListener;
        /**
         * Both default to false, so a builder-made dialog ignores back presses and outside taps
         * unless these are set.
         */
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        private int confirmTextColor = 0;
        private int cancelTextColor = 0;


        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
        /**
         * The resource string is resolved at once with the builder's context, and it replaces any
         * earlier title.
         */
        public CommonDialogBuilder setTitleRes(int stringId){
            Resources res = context.getResources();
            title = res.getString(stringId);
            return this;
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setConfirmButton(CharSequence content, ConfirmListener l) {
            this.confirmListener = l;
            this.confirmText = content;
            return this;
        }
        public CommonDialogBuilder setConfirmButtonRes(int stringId, ConfirmListener l) {
            this.confirmListener = l;
            Resources res = context.getResources();
            confirmText = res.getString(stringId);
            return this;
        }

        public CommonDialogBuilder setCancelButton(CharSequence content, CancelListener l) {
            this.cancelListener = l;
            this.cancelText = content;
            return this;
        }

        public CommonDialogBuilder setCancelButtonRes(int stringId, CancelListener l) {
            this.cancelListener = l;
            Resources res = context.getResources();
            cancelText = res.getString(stringId);
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Only builds the dialog; the caller must call show().
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setMessage(title);
            dialog.setTitle(message);
            // Empty texts are skipped, so the dialog's field stays null and that button is hidden.
            if(!TextUtils.isEmpty(confirmText)){
                dialog.setConfirmText(confirmText);
            }
            dialog.setConfirmListener(confirmListener);
            if(!TextUtils.isEmpty(cancelText)){
                dialog.setCancelText(cancelText);
            }
            dialog.setButtonTextColors(confirmTextColor, cancelTextColor);
            dialog.setCancelListener(cancelListener);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }

    /**
     * The two buttons use separate listener types with the same no-argument shape.
     */
    public interface ConfirmListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }
}
