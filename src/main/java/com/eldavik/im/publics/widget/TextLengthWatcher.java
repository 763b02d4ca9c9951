/*
 * Watches an EditText and rolls back any edit that pushes the text past a maximum length or,
 * unless character checks are skipped, adds a character outside an allowed set. Before each change
 * it records the text and cursor, and after a rejected change it writes them back. Writing them
 * back fires the watcher again, so a flag makes that nested pass skip both the snapshot and the
 * checks and then clears itself. A listener, if set, hears whether the field is empty after every
 * change, including a rollback.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextLengthWatcher implements TextWatcher {
    private int maxLength = 0;
    private EditText editText = null;
    private Context context = null;

    /**
     * True only between a rollback's setText and the nested callback that setText triggers.
     */
    private boolean ignoreChange = false;
    private String lastText = null;
    private int lastCursor = 0;

    private boolean skipCharCheck;

    private OnEmptyStateListener emptyListener;

    public TextLengthWatcher(Context cxt, int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
        skipCharCheck = false;
        context = cxt;
        ignoreChange = false;
        lastText = "";
        lastCursor = 0;
    }

    public void setEmptyListener(OnEmptyStateListener listener) {
        this.emptyListener = listener;
    }

    public TextLengthWatcher(Context cxt, int maxLength, EditText editText, boolean skipCharCheck) {
        this(cxt, maxLength, editText);
        this.skipCharCheck = skipCharCheck;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Skipping the snapshot during a rollback keeps the last accepted text, not the rejected
        // one.
        if (!ignoreChange) {
            lastText = s.toString();
            lastCursor = editText.getSelectionEnd();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int currentLength = editText.getText().length();
        if (emptyListener != null) {
            if (currentLength > 0) {
                emptyListener.onEmptyChanged(false);
            } else {
                emptyListener.onEmptyChanged(true);
            }
        }
        if (!ignoreChange) {
            // With a maximum of 10, pasting "xy" into a full 10-character field gives 12
            // characters, so the earlier 10 characters and cursor position come back.
            if (currentLength > maxLength) { // 超出限制
                ignoreChange = true;
                editText.setText(lastText);
                editText.setSelection(lastCursor);
            } else {
                String currentText = s.toString();

                if (!skipCharCheck && containsInvalidChar(currentText)) {
                    ignoreChange = true;
                    editText.setText(lastText);
                    editText.setSelection(lastCursor);
                    return;
                }
            }
        } else {
            ignoreChange = false;
            return;
        }
    }

    private boolean containsInvalidChar(String currentText) {
        int length = currentText.length();
        boolean result = false;

        for (int i = 0; i < length; i++) {

            char point = currentText.charAt(i);
            if (!isValidChar((point))) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Allows NUL, tab, line feed, carriage return and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. A
     * char is one UTF-16 unit, so surrogate halves fail here and any character needing a surrogate
     * pair, such as most emoji, is rejected.
     */
    private boolean isValidChar(char c) {
        return c == 0x0
                || c == 0x9
                || c == 0xA
                || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10ffff);
    }

    public interface OnEmptyStateListener {
        void onEmptyChanged(boolean isEmpty);
    }
}
