/*
 * Edits a free-text signature and returns it to the caller, with a counter measured against a
 * limit of 100. The starting text comes from the "content_tag" extra. The confirm button returns
 * the trimmed text as "result_tag" with RESULT_OK, and the back button returns RESULT_CANCELED.
 * Touching the right-hand icon of the field clears it.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.publics.widget.TextLengthWatcher;

/**
 * Edit signature activity.
 */
public class EditSignatureActivity extends BaseActivity implements View.OnClickListener {
    /** content edit text */
    private EditText contentEdit;

    /** back button */
    private View backButton;

    /** save button */
    private TextView saveButton;

    /** character count */
    private TextView countTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_signature);

        // init toolbar
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.toolbar_save);
        saveButton.setOnClickListener(this);
        // The shared toolbar save button is relabelled as confirm and made visible here.
        saveButton.setText(R.string.confirm);
        saveButton.setVisibility(View.VISIBLE);
        countTip = (TextView) findViewById(R.id.num_tip);

        contentEdit = (EditText) findViewById(R.id.info_et_signature);
        contentEdit.setText(getIntent().getStringExtra("content_tag"));
        // Places the cursor after the prefilled text.
        contentEdit.setSelection(contentEdit.getText().length());
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts, a touch at or beyond the icon's left edge clears the
                // field and consumes the event; that edge is the right edge minus the right
                // padding minus the icon width. Other touches fall through to normal editing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // index 2 is the right compound drawable (the clear icon)
                    if (event.getRawX() >= (contentEdit.getRight() - contentEdit.getPaddingRight() - contentEdit.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        contentEdit.setText("");
                        return true;
                    }
                }
                return false;
            }

        });
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        // Focus is enabled first so that the soft keyboard has a target when it is shown.
        InputMethodUtils.showSoftInput2(this, contentEdit);

        // This override replaces the watcher's own afterTextChanged, so after each edit it only
        // refreshes the counter; for example, 12 characters show "12/100".
        TextLengthWatcher textWatcher = new TextLengthWatcher(this, 100, contentEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                int len = 0;
                try {
                    len = contentEdit.getText().toString().length();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                countTip.setText("" + len + "/100");
            }
        };
        contentEdit.addTextChangedListener(textWatcher);

        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.info_signature));

        // The counter is filled once here because the prefilled setText ran before the watcher was
        // attached, so it did not trigger the watcher.
        int size = 0;
        try {
            size = contentEdit.getText().toString().length();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        countTip.setText("" + size + "/100");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;

            case R.id.toolbar_save:
                // Leading and trailing whitespace is dropped, so a blank entry comes back as an
                // empty string.
                String content = contentEdit.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("result_tag", content);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }
}
