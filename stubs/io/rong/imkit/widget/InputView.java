// Stand-in for the chat UI kit's io.rong.imkit.widget.InputView (the kit is not served).
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.rong.imkit.widget.provider.TextInputProvider;

/**
 * The message input bar: an emoji button, the text box, a "more" button and the send button, with
 * the extension area (emoji panel and the like) under them, hidden until a panel opens.
 */
public class InputView extends LinearLayout {

    private final EditText editText;
    private final Button emojiButton;
    private final Button moreButton;
    private final Button sendButton;
    private final FrameLayout extendLayout;
    private final TextInputProvider textInputProvider;

    public InputView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        emojiButton = new Button(context);
        emojiButton.setText("\u263A");
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMaxLines(4);
        editText.setHint("说点什么");
        moreButton = new Button(context);
        moreButton.setText("+");
        sendButton = new Button(context);
        sendButton.setText("发送");
        bar.addView(emojiButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        extendLayout = new FrameLayout(context);
        extendLayout.setVisibility(View.GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(extendLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (200 * context.getResources().getDisplayMetrics().density)));
        textInputProvider = new TextInputProvider(editText);
    }

    public TextInputProvider getTextInputProvider() {
        return textInputProvider;
    }

    /** The area under the bar where panels are put. */
    public FrameLayout getExtendLayout() {
        return extendLayout;
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getEmojiButton() {
        return emojiButton;
    }

    public Button getMoreButton() {
        return moreButton;
    }

    public Button getSendButton() {
        return sendButton;
    }
}
