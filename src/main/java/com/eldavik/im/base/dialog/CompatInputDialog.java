/*
 * Text-entry dialog on the base dialog that reports the typed text as its action value. initViews
 * applies the builder's length limit, hint and initial text. A text watcher then keeps a count
 * label and the positive button in step with the text. show opens the soft keyboard shortly after
 * the window appears.
 */
package com.eldavik.im.base.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.res.AppResources;
import com.eldavik.im.base.util.ThreadUtils;

public class CompatInputDialog extends BaseCompatDialog {
    private TextView countView;
    private EditText inputView;

    public CompatInputDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Separate from the base class's private setupViews; it only refreshes the count label. For
     * example, 3 characters with a limit of 20 shows 3/20, and with no limit the label is hidden.
     */
    private void setupViews() {
        int maxLength = getParams().getInputMaxLength();
        if (countView != null && inputView != null) {
            int inputLength = inputView.getText() != null ? inputView.getText().length() : 0;
            countView.setVisibility(maxLength > 0 ? View.VISIBLE : View.GONE);
            countView.setText(inputLength + "/" + maxLength);
        }
    }

    private void updateConfirmEnabled() {
        if (inputView != null && getPositiveButton() != null) {
            int inputLength = inputView.getText() != null ? inputView.getText().length() : 0;
            // A positive tap needs at least one character; empty text disables the button.
            getPositiveButton().setEnabled(inputLength > 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.Layout.dlg_compat_input;
    }

    @Override
    protected void initViews() {
        inputView = (EditText) findViewById(AppResources.Id.input);
        countView = (TextView) findViewById(AppResources.Id.input_count);
        int maxLength = getParams().getInputMaxLength();
        if (maxLength > 0) {
            // The length filter replaces any filters from the layout and caps both typed text and
            // the initial text set below.
            inputView.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        if (!TextUtils.isEmpty(getParams().getInputHint()))
            inputView.setHint(getParams().getInputHint());

        if (!TextUtils.isEmpty(getParams().getInputText()))
            inputView.setText(getParams().getInputText());


        // Called once directly because the watcher is added afterwards and would not report the
        // initial text.
        setupViews();
        updateConfirmEnabled();
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setupViews();
                updateConfirmEnabled();
            }
        });
    }

    private String getInputText() {
        return inputView != null && inputView.getText() != null ? inputView.getText().toString() : "";
    }


    @Override
    protected Object getActionValue(int action) {
        // Every action, cancel included, carries the current text, or an empty string when there
        // is no input view.
        return getInputText();
    }

    @Override
    public void show() {
        super.show();
        // The 200 ms delay gives the window time to attach before the field is focused and the
        // keyboard is requested.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(inputView, 0);
            }
        }, 200);
    }
}
