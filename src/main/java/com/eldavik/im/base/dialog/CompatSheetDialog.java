/*
 * Full-screen sheet with a single text field that hands non-empty input to an OnConfirmListener.
 * The constructor takes the hint and length limit. onCreate wires a blank area that dismisses, a
 * confirm view that is enabled only while text exists, and the length filter. onStart stretches
 * the window edge to edge, and show then focuses the field and raises the keyboard. Confirming
 * does not dismiss the sheet, so the listener receives the dialog and closes it itself.
 */
package com.eldavik.im.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eldavik.im.res.AppResources;

public class CompatSheetDialog extends Dialog {

    private View confirmView;

    private EditText inputView;

    /**
     * Any value of zero or less adds no length filter.
     */
    private int maxLength = -1;
    private String hint;

    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, String inputText);
    }

    public CompatSheetDialog(@NonNull Context context, String hint, int maxLength) {
        super(context, AppResources.Style.FullScreenDialog);
        this.hint = hint;
        this.maxLength = maxLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why it precedes the
        // layout here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.Layout.dlg_compat_sheet);

        findViewById(AppResources.Id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        inputView = (EditText) findViewById(AppResources.Id.input);
        if (hint != null)
            inputView.setHint(hint);

        confirmView = findViewById(AppResources.Id.confirm);
        // Starts disabled because the field starts empty; the watcher below enables it once text
        // appears.
        confirmView.setEnabled(false);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Checked again on click so empty text never reaches the listener. With no
                    // listener set, the tap does nothing.
                    if (inputView != null && inputView.getText() != null && inputView.getText().length() > 0) {
                        listener.onConfirm(CompatSheetDialog.this, inputView.getText().toString());
                    }
                }
            }
        });

        if (maxLength > 0) {
            inputView.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength)
            });
        }

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmView.setEnabled(s != null && s.length() > 0);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Width and height are set to MATCH_PARENT, and the decor padding is cleared below, so
            // the sheet covers the whole screen.
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(lp);

            window.getDecorView().setPadding(0,0,0,0);
            // The platform's input-method animation is used for showing and hiding.
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }

    }

    @Override
    public void show() {
        super.show();
        // Posted 200 ms later on the main looper so the window is attached before the field takes
        // focus and the keyboard is requested.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                inputView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(inputView, 0);
            }
        }, 200);
    }

    /**
     * Can be set before or after show, since the click handler reads the field at tap time.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
