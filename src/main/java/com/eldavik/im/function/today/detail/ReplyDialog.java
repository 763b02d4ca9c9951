/*
 * A bottom-anchored dialog for typing a reply, with a toggle between the soft keyboard and an
 * emoji panel. Hint and preset text can be set before the views exist; they are kept in fields and
 * applied in onCreate. Send is enabled only for non-blank text. Pressing send calls the send
 * listener and then dismisses, so the listener should read getCommentText during its call.
 * Switching between keyboard and emoji panel uses 200 ms delays, and back or a tap outside the
 * input closes the emoji panel before the dialog.
 */
package com.eldavik.im.function.today.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eldavik.im.R;
import com.eldavik.im.core.util.StringUtils;

import io.rong.imkit.model.Emoji;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.widget.RCCircleFlowIndicator;
import io.rong.imkit.widget.RCViewFlow;
import io.rong.imkit.widget.adapter.EmojiPagerAdapter;

public class ReplyDialog extends Dialog implements EmojiPagerAdapter.OnEmojiItemClickListener {

    EditText commentEdit;
    View sendButton;
    View faceButton;
    View placeholderView;
    FrameLayout extendsLayout;
    RCViewFlow emojiFlow;

    /**
     * True while the emoji panel is open; it changes to true only after the show delay.
     */
    private boolean extendsShown;
    private View.OnClickListener sendListener = null;
    private String hintText = null;
    private String presetText = null;


    public ReplyDialog(Context context) {
        super(context, R.style.FullWidthHeightDialog);
        reset();
    }

    /**
     * Makes the dialog cancelable and starts with the emoji panel closed.
     */
    private void reset() {
        this.setCancelable(true);
        extendsShown = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reply_message);
        placeholderView = findViewById(R.id.place_holder);
        faceButton = findViewById(R.id.square_icon_face);
        commentEdit = (EditText) findViewById(R.id.square_comment_edit);
        if (hintText != null) {
            commentEdit.setHint(hintText);
        }
        if (presetText != null) {
            commentEdit.setText(presetText);
        }

        // Send starts enabled only when preset text is not blank; the TextWatcher updates it on
        // later edits.
        sendButton = findViewById(R.id.comment_send);
        // Send starts enabled only when preset text is not blank; the TextWatcher updates it on
        // later edits.
        sendButton.setEnabled(!StringUtils.isBlank(commentEdit.getText().toString()));
        extendsLayout = (FrameLayout) findViewById(R.id.square_extends_ly);


        // A touch on the empty area above the input acts like back, so the first tap closes the
        // emoji panel and the next one closes the dialog.
        placeholderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onBackPressed();
                return true;
            }
        });

        // The listener receives the send button as its view, and the dialog is dismissed even when
        // no listener is set.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendListener != null) {
                    sendListener.onClick(sendButton);
                }
                dismiss();
            }
        });

        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!extendsShown) {
                    showEmojiPanel();
                } else {
                    hideEmojiPanel();
                }
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty, so for example "   " leaves send disabled.
                if (editable.length() == 0 || StringUtils.isBlank(editable.toString())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });

    }

    public String getCommentText() {
        // Returns the text trimmed, and "" before onCreate has created the input field.
        return commentEdit != null ? commentEdit.getText().toString().trim() : "";
    }

    /**
     * Kept for onCreate when the dialog is not built yet; applied at once otherwise.
     */
    public void setPresetText(String preset) {
        this.presetText = preset;
        if (commentEdit != null) {
            commentEdit.setText(preset);
        }
    }

    public void setHintText(String hint) {
        this.hintText = hint;
        if (commentEdit != null) {
            commentEdit.setHint(hint);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fills the screen and sits at the bottom. The dim flag is set with a dim amount of 0, so
        // content behind is not darkened. It slides like a keyboard window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().dimAmount = 0.0f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is requested 200 ms after showing, giving the window time to appear and
        // take focus first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200l);
    }

    private void showEmojiPanel() {
        // The emoji pager is built only on first use, inflated into extendsLayout, with this
        // dialog as the click listener for emoji items.
        if (emojiFlow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.rc_wi_ext_pager, extendsLayout);
            emojiFlow = (RCViewFlow) view.findViewById(R.id.rc_flow);
            RCCircleFlowIndicator indic = (RCCircleFlowIndicator) view.findViewById(R.id.rc_indicator);

            emojiFlow.setFlowIndicator(indic);

            EmojiPagerAdapter emojiAdapter = new EmojiPagerAdapter(getContext(), extendsLayout, AndroidEmoji.getEmojiList(), null);
            emojiAdapter.setEmojiItemClickListener(this);
            emojiFlow.setAdapter(emojiAdapter);
            if (commentEdit != null) {
                commentEdit.requestFocus();
            }
        }
        // The panel gets a fixed height from a dimension resource. The keyboard is hidden first,
        // and the panel is shown and the flag set after 200 ms, so the keyboard has time to close.
        int keyboardHeight = (int) getContext().getResources().getDimension(R.dimen.dp_160_in_xhdpi);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
        extendsLayout.setLayoutParams(params);
        hideKeyboard();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                extendsLayout.setVisibility(View.VISIBLE);
                extendsShown = true;
            }
        }, 200l);
    }

    private void hideEmojiPanel() {
        // Hides the panel only if it was ever built; the flag clears at once and the keyboard
        // returns after 200 ms.
        if (emojiFlow != null) {
            extendsLayout.setVisibility(View.GONE);
        }
        extendsShown = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200l);
    }

    public void showKeyboard() {
        if (commentEdit != null) {
            commentEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentEdit, 0);
        }
    }

    public void hideKeyboard() {
        if (commentEdit != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open emoji panel and keeps the dialog; only when no panel is open does
        // back dismiss.
        if (extendsShown) {
            hideEmojiPanel();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (commentEdit != null) {
            // An emoji tag's code point is turned into chars; a code point above 0xFFFF gives a
            // surrogate pair of two chars. Each char is inserted at the current cursor.
            if (view.getTag() != null && view.getTag() instanceof Emoji) {
                int code = ((Emoji) view.getTag()).getCode();
                char[] chars = Character.toChars(code);
                for (char c : chars) {
                    commentEdit.getText().insert(commentEdit.getSelectionStart(), Character.toString(c));
                }
            } else if (view.getTag().equals(-1)) {
                KeyEvent deleteDown = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL);
                KeyEvent deleteUp = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL);
                commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, deleteDown);
                commentEdit.onKeyUp(KeyEvent.KEYCODE_DEL, deleteUp);
            } else if (view.getTag().equals(0)) {

            }
        }

    }

    /**
     * Called when send is pressed, just before the dialog dismisses itself.
     */
    public void setSendListener(View.OnClickListener sendListener) {
        this.sendListener = sendListener;
    }
}
