// Stand-in for the chat UI kit's io.rong.imkit.widget.provider.TextInputProvider (the kit is not served).
package io.rong.imkit.widget.provider;

import android.widget.EditText;

/** The text box of the message input. */
public class TextInputProvider extends InputProvider {

    private final EditText editText;

    public TextInputProvider(EditText editText) {
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }
}
