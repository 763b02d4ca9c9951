/*
 * Shows a full-screen, bottom-anchored dialog where the user types a custom event text limited to
 * maxLength characters. After every edit a TextWatcher rewrites a "count/max" counter, colouring
 * the count red and disabling confirm when the text is too long, and otherwise enabling confirm
 * only for non-empty text. Confirm hands the text to the listener when it is within the limit and
 * dismisses in every case. Touches that reach the root view also dismiss it.
 */
package com.eldavik.im.function.datingactivitiy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;

public class AddCustomEventDialog extends Dialog
{

	/**
	 * Upper bound used both by the live counter and by the final check in onConfirm.
	 */
	private int maxLength;

	OnCustomEventListener listener;

	@BindView(R.id.text_count)
	TextView textLimitText;

	@BindView(R.id.input_text)
	EditText editText;

	@BindView(R.id.root)
	View root;

	@BindView(R.id.confirm_button)
	View confirmButton;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_custom_event);
		setCanceledOnTouchOutside(true);
		setupWindow();
		// Binding must happen before bindListeners, which dereferences the bound views.
		ButterKnife.bind(this);
		bindListeners();
	}

	private void bindListeners()
	{
		// Starts disabled because the watcher only runs after the first edit, and empty input must
		// not be confirmable.
		confirmButton.setEnabled(false);
		root.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				dismiss();
				// Returning true consumes the touch once the dialog is dismissed.
				return true;
			}
		});
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				int inputLength = s.length();
				String count = inputLength + "/" + maxLength;
				// For example, with maxLength 20 and 23 characters the counter reads "23/20" and
				// the span covers "23", the length of the count's digits, in red.
				if (inputLength > maxLength)
				{
					SpannableStringBuilder builder = new SpannableStringBuilder(count);
					int color = getContext().getResources().getColor(R.color.assistant_color_red_1);
					builder.setSpan(new ForegroundColorSpan(color), 0, String.valueOf(inputLength).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textLimitText.setText(builder);
					confirmButton.setEnabled(false);
				}
				else
				{
					textLimitText.setText(count);
					// Within the limit, confirm is enabled only for non-empty text; 0/20 leaves it
					// off.
					confirmButton.setEnabled(s.length() > 0);
				}

			}
		});
	}

	private void setupWindow()
	{
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.5f;
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.BOTTOM);
		// With mask FLAG_DIM_BEHIND, value -1 turns on only that bit, so the 0.5 dim amount takes
		// effect.
		window.setFlags(-1, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@OnClick(R.id.confirm_button)
	void onConfirm(View view)
	{
		// Repeats the limit check so over-long text never reaches the listener, although the
		// dialog still closes.
		if (editText.getText().length() <= maxLength)
		{
			if (listener != null)
			{
				listener.onEventAdded(editText.getText().toString());
			}
		}
		dismiss();
	}

	protected AddCustomEventDialog(Context context, int maxLength)
	{
		super(context);
		this.maxLength = maxLength;
	}

	public interface OnCustomEventListener
	{
		void onEventAdded(String event);
	}
}
