/*
 * Base for dialogs that fill a layout from a shared parameter set and send button presses through
 * an optional action listener. DialogBuilder collects the title, message, input and button
 * settings into a DialogParams, gives that object to a concrete subclass with setParams, then
 * calls show. The first show runs onCreate, which inflates the subclass layout, binds views and
 * copies the params into whichever title, message and button views exist, then calls the
 * subclass's initViews. Positive, negative and cancel events are first offered to the action
 * listener as ActionData with ids 1, 2 and 0, and the per-button listeners run only if it
 * declines.
 */
package com.eldavik.im.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eldavik.im.res.AppResources;

/**
 * Subclasses supply the layout through getLayoutId and finish their own views in initViews, which
 * runs after the shared views are filled.
 */
public abstract class BaseCompatDialog extends Dialog {

    /**
     * These four are assigned by setupViews only when the layout contains the matching id, and
     * stay null otherwise, so subclasses must check them before use.
     */
    protected TextView titleView;
    protected TextView messageView;
    protected View positiveButton;
    protected View negativeButton;

    /**
     * Starts as an empty DialogParams from the constructor, so getParams is non-null unless it is
     * replaced. The builder swaps in its own instance before show.
     */
    private DialogParams params;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of zero or less skips inflation, binding and setupViews, so initViews is
        // then never called either.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            // Binding comes after setContentView so annotated views resolve against the inflated
            // layout.
            ButterKnife.bind(this);
            setupViews();
        }
    }

    public BaseCompatDialog(@NonNull Context context) {
        this(context, AppResources.Style.CompatDialog);
    }

    public BaseCompatDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.params = new DialogParams(context);
    }

    public final DialogParams getParams() {
        return params;
    }

    private void setParams(DialogParams params) {
        this.params = params;
    }

    private void setupViews() {
        // Params are read at onCreate time, so whatever was passed to setParams before the first
        // show is what the views display.
        final DialogParams params = getParams();
        if (params == null)
            return;


        // Each shared view is optional. A missing id is skipped, and null or empty text hides the
        // view with GONE instead of leaving a blank label.
        TextView positiveView = (TextView) findViewById(AppResources.Id.positive_button);
        if (positiveView != null) {
            if (!TextUtils.isEmpty(params.getPositiveText())) {
                positiveView.setText(params.getPositiveText());
                positiveView.setVisibility(View.VISIBLE);
            } else
                positiveView.setVisibility(View.GONE);

            // The positive button never dismisses the dialog by itself; it closes only if the
            // action listener consumes the event.
            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveClick();
                }
            });
            positiveButton = positiveView;
        }

        TextView negativeView = (TextView) findViewById(AppResources.Id.negative_button);
        if (negativeView != null) {
            if (!TextUtils.isEmpty(params.getNegativeText())) {
                negativeView.setText(params.getNegativeText());
                negativeView.setVisibility(View.VISIBLE);
            } else
                negativeView.setVisibility(View.GONE);

            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeClick();
                }
            });
            negativeButton = negativeView;
        }

        // cancel button
        View cancelBtn = findViewById(AppResources.Id.cancel);
        // The cancel view goes through cancel() rather than dismiss(), so the cancel listener
        // below fires and the action listener sees id 0.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }

        //title
        TextView titleView = (TextView) findViewById(AppResources.Id.title);
        if (titleView != null) {
            if (!TextUtils.isEmpty(params.getTitle())) {
                titleView.setText(params.getTitle());
                titleView.setVisibility(View.VISIBLE);
            } else
                titleView.setVisibility(View.GONE);

            this.titleView = titleView;
        }

        // message
        TextView messageView = (TextView) findViewById(AppResources.Id.message);
        if (messageView != null) {
            if (!TextUtils.isEmpty(params.getMessage())) {
                messageView.setText(params.getMessage());
                messageView.setVisibility(View.VISIBLE);
            } else
                messageView.setVisibility(View.GONE);

            this.messageView = messageView;
        }

        // The action listener is offered id 0 with the subclass's value first. The params' cancel
        // listener runs only if there is no action listener or it returns false.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!notifyAction(0)) {
                    if (params.getCancelListener() != null)
                        params.getCancelListener().onCancel(dialog);
                }
            }
        });

        // Runs last so subclasses can rely on positiveButton, titleView and the other shared
        // fields already being set.
        initViews();
    }

    protected View getPositiveButton() {
        return positiveButton;
    }

    /**
     * Example: if the action listener returns true, tapping positive dismisses the dialog and
     * skips the params' positive listener. If it returns false, that listener runs and the dialog
     * stays open.
     */
    protected void onPositiveClick() {
        if (!notifyAction(1)) {
            DialogParams params = getParams();
            if (params.getPositiveListener() != null) {
                params.getPositiveListener().onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

    /**
     * Unlike the positive path, this path dismisses after calling its listener. When the action
     * listener consumes the event, performAction has already dismissed instead.
     */
    protected void onNegativeClick() {
        if (!notifyAction(2)) {
            DialogParams params = getParams();
            if (params.getNegativeListener() != null) {
                params.getNegativeListener().onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        }
    }


    /**
     * Ids used here are 0 for cancel, 1 for positive and 2 for negative. The value comes from
     * getActionValue, so subclasses can attach their result, such as typed text or a picked time.
     */
    protected final boolean notifyAction(int action) {
        return dispatchAction(action, getActionValue(action));
    }

    protected final boolean dispatchAction(int action, Object value) {
        return performAction(new ActionData(action, value));
    }

    /**
     * Returns true only when an action listener exists and accepts the data, and in that case
     * dismisses the dialog. Callers treat false as the cue to fall back to the button-specific
     * listeners.
     */
    protected final boolean performAction(ActionData actionData) {
        if (getParams() != null && getParams().getActionListener() != null) {
            if (getParams().getActionListener().onActionPerform(actionData)) {
                dismiss();
                return true;
            }
        }
        return false;
    }


    /**
     * The default carries no value. Subclasses override it to report their current content for
     * every action id, cancel included.
     */
    protected Object getActionValue(int action) {
        return null;
    }


    /**
     * Mutable holder shared between DialogBuilder and the dialog. Its private constructor means
     * instances are created only inside BaseCompatDialog.
     */
    public static final class DialogParams {
        private CharSequence title;
        private CharSequence message;

        private CharSequence inputText;
        private CharSequence inputHint;
        /**
         * Milliseconds passed to the date picker as its lower bound by createDatePickerDialog; the
         * date-time variant does not use it.
         */
        private long minDate = 0L;

        /**
         * A value of zero or less means the input dialog applies no length limit.
         */
        private int inputMaxLength = -1;

        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;

        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public OnCancelListener cancelListener;

        public OnActionListener actionListener;

        private final Context context;

        private DialogParams(Context context) {
            this.context = context;
        }

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getMessage() {
            return message;
        }

        public CharSequence getInputHint() {
            return inputHint;
        }

        public CharSequence getInputText() {
            return inputText;
        }

        public int getInputMaxLength() {
            return inputMaxLength;
        }

        public CharSequence getPositiveText() {
            return positiveText;
        }

        public DialogInterface.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        public CharSequence getNegativeText() {
            return negativeText;
        }

        public DialogInterface.OnClickListener getNegativeListener() {
            return negativeListener;
        }

        public OnActionListener getActionListener() {
            return actionListener;
        }

        public OnCancelListener getCancelListener() {
            return cancelListener;
        }

    }

    /**
     * Return true to consume the action. The dialog then dismisses itself and skips the button or
     * cancel listener.
     */
    public interface OnActionListener {
        boolean onActionPerform(ActionData actionData);
    }

    /**
     * Pairs an action id with the value from getActionValue; only BaseCompatDialog can construct
     * it.
     */
    public static class ActionData {
        private final int actionId;
        private final Object data;

        private ActionData(int actionId, Object data) {
            this.actionId = actionId;
            this.data = data;
        }

        public final int getActionId() {
            return actionId;
        }

        public final Object getData() {
            return data;
        }
    }

    /**
     * Every create method gives its new dialog this builder's single DialogParams, so dialogs
     * created from one builder share one params object.
     */
    public static class DialogBuilder {
        final DialogParams params;

        public DialogBuilder(Context context) {
            params = new DialogParams(context);
        }

        public DialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public DialogBuilder setMessage(CharSequence msg) {
            params.message = msg;
            return this;
        }

        /**
         * The hint is stored in inputHint and the text in inputText.
         */
        public DialogBuilder setInputHint(CharSequence hint) {
            params.inputHint = hint;
            return this;
        }

        public DialogBuilder setInputText(CharSequence text) {
            params.inputText = text;
            return this;
        }

        public DialogBuilder setInputMaxLength(int length) {
            params.inputMaxLength = length;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public DialogBuilder setMinDate(long minDate) {
            params.minDate = minDate;
            return this;
        }

        /**
         * Sets the label with no listener, so a tap reaches only the action listener, if one is
         * set.
         */
        public DialogBuilder setPositiveText(CharSequence text) {
            return setPositiveButton(text, null);
        }


        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNegativeText(CharSequence text) {
            return setNegativeButton(text, null);
        }

        public DialogBuilder setActionListener(OnActionListener listener) {
            params.actionListener = listener;
            return this;
        }

        private Context getContext() {
            return params.context;
        }


        /**
         * setParams must come before show, because show triggers onCreate, which reads the params
         * into the views. Each create method also shows the dialog before returning it.
         */
        public BaseCompatDialog createInputDialog() {
            BaseCompatDialog dialog = new CompatInputDialog(getContext());
            dialog.setParams(params);
            dialog.show();
            return dialog;
        }


        public BaseCompatDialog createDatePickerDialog() {
            // Date only, bounded below by the builder's minDate, which is 0 unless set.
            BaseCompatDialog dialog = new CompatDatePickerDialog(getContext(), true, false, params.minDate);
            dialog.setParams(params);
            dialog.show();
            return dialog;
        }

        public BaseCompatDialog createDateTimePickerDialog() {
            // Shows both date and time and uses the current time as the earliest selectable date.
            BaseCompatDialog dialog = new CompatDatePickerDialog(getContext(), true, true, System.currentTimeMillis());
            dialog.setParams(params);
            dialog.show();
            return dialog;
        }


        public BaseCompatDialog createAlertDialog() {
            BaseCompatDialog dialog = new CompatAlertDialog(getContext());
            dialog.setParams(params);
            dialog.show();
            return dialog;
        }

    }
}
