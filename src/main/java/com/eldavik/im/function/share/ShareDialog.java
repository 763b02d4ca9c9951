/*
 * Builds a modal dialog from the upgrade_dialog layout with a title, an optional scrolling message
 * and up to two buttons. The Builder collects strings, resolved from resource ids through the
 * context, along with click listeners. create() then inflates the layout, hides any button or
 * message that was not supplied, and caps the message area at 140dp. The dialog ignores touches
 * outside it and swallows the back key, so a button listener is the way the user leaves it.
 */
package com.eldavik.im.function.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.util.DisplayUtils;

/**
 * Dialog subclass whose only change in behaviour is ignoring the back key; instances are normally
 * built through the nested Builder.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Accumulates dialog settings; every setter returns this so calls can be chained before a
     * single create().
     */
    public static class Builder {
        private Context context;
        private String positiveText;
        private String negativeText;
        private String message;
        private String title;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The string is resolved immediately, so the context given to the constructor must be able
         * to load resources at this point.
         */
        public Builder setTitle(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        /**
         * Supplying a text is what keeps the button visible in create(); a null listener leaves
         * the button shown but with no click handler.
         */
        public Builder setPositiveButton(int positiveId, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeId, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeId);
            this.negativeListener = listener;
            return this;
        }

        /**
         * The builder fields are read only at this moment, so setters called after create() do not
         * affect the returned dialog.
         */
        public ShareDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Declared final so the click handlers and the layout callback below can hand this
            // dialog to the caller's listeners.
            final ShareDialog dialog = new ShareDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.upgrade_dialog, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);

            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // The click handler only forwards to the listener with BUTTON_POSITIVE and does
                // not dismiss the dialog, so the listener must do that if needed.
                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            final TextView messageView = (TextView) layout.findViewById(R.id.message);
            final ScrollView scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
            // A null or empty message removes the message view entirely instead of leaving a blank
            // area.
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                // The measured height is only known after layout, so the height cap is applied
                // from a global layout callback rather than here.
                messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Example: a message measuring 300dp tall makes the scroll view exactly
                        // 140dp high, and the rest scrolls; an 80dp message leaves the scroll view
                        // at its layout height. Converting through dipToPx keeps the limit the
                        // same physical size at every screen density.
                        if (messageView.getMeasuredHeight() > DisplayUtils.dipToPx(context, 140.0F)) {
                            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                            // Params can be null when the view has no layout params yet, and in
                            // that case the cap is skipped for this layout pass.
                            if (params != null) {
                                params.height = DisplayUtils.dipToPx(context, 140.0F);
                                scrollView.setLayoutParams(params);
                            }
                        }
                    }
                });

            } else {
                messageView.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // Together with the empty onBackPressed, this means the dialog closes only through
            // code, such as a button listener.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    @Override
    public void onBackPressed() {
        // prevent back key
        return;
    }
}
