/*
 * Shows a titled dialog with one text field, a live count/limit label and Ok/Cancel buttons, and
 * serves as the base for the group input dialogs below. Callers set the content, introduce text,
 * hint, title and maxLength, then show the dialog. onCreate binds the layout views through Butter
 * Knife, and initViews copies those values into the views. A text watcher trims insertions that
 * would pass maxLength and refreshes the count label. Ok and Cancel run the stored Runnables, or
 * dismiss when none is set.
 */
package com.eldavik.im.function.conversation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;

public class BaseGroupInputDialog extends Dialog {

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.editText)
    EditText editText;

    @BindView(R.id.txt_count_tips)
    TextView txtCountTips;

    @BindView(R.id.txt_cancel)
    TextView txtCancel;

    @BindView(R.id.txt_ok)
    TextView txtOk;

    @BindView(R.id.txt_introduce)
    TextView txtIntroduce;

    /**
     * introduce, content, hint and titleText are read only in initViews, so their setters must be
     * called before the dialog is first shown; later calls do not change the views.
     */
    String introduce;

    /**
     * Read on every text change, so a new value applies from the next edit. At its default of 0, a
     * typed character gives length 1 and overflow 1, which equals count, so the character is cut
     * and the field stays empty.
     */
    int maxLength;

    String content;

    /**
     * When set, the click runs the Runnable instead of dismissing, so the Runnable must dismiss
     * the dialog itself if that is wanted.
     */
    Runnable confirmListener;

    Runnable cancelListener;

    String hint;

    String titleText;

    public BaseGroupInputDialog(@NonNull Context context) {
        super(context, R.style.CompatDialog);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIntroduce(String txtIntroduce) {
        introduce = txtIntroduce;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }

    @Override
    public void setTitle(int titleId) {
        // Only stores the text for txtTitle, which initViews fills; the Dialog's own window title
        // is not set.
        this.titleText = getContext().getString(titleId);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    private void updateCountTips(int count, int total) {
        txtCountTips.setText(count + "/" + total );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_edit_group_name);
        // Binding must follow setContentView because the views are looked up in that layout, and
        // initViews needs the bound fields.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            // Puts the cursor after the preset content, so typing appends to it.
            editText.setSelection(content.length());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s != null) {
                    // Trims only when the overflow lies inside the count characters just inserted,
                    // so text that was already over the limit before this edit is left alone.
                    // Trace: limit 30, 28 chars present, 7 pasted at start 28: length 35, overflow
                    // 5, newInput is s[28..30), and the result is 28+2+0 = 30 chars with the
                    // cursor at 30.
                    int length = s.length();
                    // 限制输入的长度为maxLength
                    if (length > maxLength && length - maxLength <= count) {
                        // e.g. 上限30、共输入35，则overflow = 5
                        int overflow = length - maxLength;
                        // 保留start ~ (count - overflow)的输入
                        CharSequence newInput = s.subSequence(start, start + count - overflow);
                        // 新的输入 = 原输入 前段 + 新的输入 + 原输入 后段
                        String newEffectiveInput = s.subSequence(0, start) + newInput.toString()
                                + s.subSequence(start+count, s.length());
                        // setText fires this watcher again; the new length equals maxLength, so
                        // the trim branch is not entered a second time.
                        editText.setText(newEffectiveInput);
                        editText.setSelection(start + count - overflow);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s, so it counts the current text even after
                // onTextChanged has replaced it through setText.
                int contentLength = editText.getText().length();
                updateCountTips(contentLength, maxLength);

                // 超出上限时禁用Ok
                if (contentLength > maxLength) {
                    // This watcher only disables Ok; it does not enable it again.
                    txtOk.setEnabled(false);
                }
            }
        });

        txtIntroduce.setText(introduce == null ? "" : introduce);
        // Sets the initial label, since the watcher runs only on later edits.
        updateCountTips(editText.getText().length(), maxLength);
        txtTitle.setText(titleText != null ? titleText : "");
        editText.setHint(hint != null ? hint : "");
    }

    @OnClick(R.id.txt_cancel)
    public void clickCancel() {

    }

    @OnClick(R.id.txt_cancel)
    public void clickCancel(View view) {

        if (cancelListener != null) {
            cancelListener.run();
        } else {
            dismiss();
        }
    }

    @OnClick(R.id.txt_ok)
    public void clickConfirm(View view) {

        if (confirmListener != null) {
            confirmListener.run();
        } else {
            dismiss();
        }
    }
}
