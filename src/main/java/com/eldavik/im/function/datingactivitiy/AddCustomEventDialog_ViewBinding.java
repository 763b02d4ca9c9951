/*
 * Butter Knife binding that fills AddCustomEventDialog's view fields by id from the source view
 * and routes confirm clicks to onConfirm through a debouncing click listener. unbind clears those
 * fields and detaches the click listener.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class AddCustomEventDialog_ViewBinding<T extends AddCustomEventDialog> implements Unbinder
{
	protected T target;

	private View confirmButtonView;

	@UiThread
	public AddCustomEventDialog_ViewBinding(final T target, View source)
	{
		this.target = target;

		View view;
		// Required lookups throw if the id is missing from the layout or has the wrong type.
		target.editText = Utils.findRequiredViewAsType(source, R.id.input_text, "field 'editText'", EditText.class);
		target.textLimitText = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textLimitText'", TextView.class);
		view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'onConfirm'");
		target.confirmButton = view;
		// A private reference is kept so unbind can still reach the button after the target's
		// field is nulled.
		confirmButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onConfirm(v);
			}
		});
		target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
	}

	@Override
	public void unbind() 
	{
		T target = this.target;
		target.editText = null;
		target.textLimitText = null;
		target.confirmButton = null;
		target.root = null;
		// Detaching the listener stops clicks after unbind from reaching a dialog whose fields are
		// now null.
		confirmButtonView.setOnClickListener(null);
		confirmButtonView = null;

		this.target = null;
	}
}
