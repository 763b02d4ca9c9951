/*
 * Butter Knife binding that assigns the dialog's title and list views by id and sends debounced
 * taps on the close view to onClickCloseDialog. unbind clears those fields and removes the close
 * listener.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class CompatSelectionDialog_ViewBinding<T extends CompatSelectionDialog>
		implements
		Unbinder
{
	protected T target;

	private View closeView;

	@UiThread
	public CompatSelectionDialog_ViewBinding(final T target, View source)
	{
		this.target = target;

		View view;
		target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
		// The close view is bound only for its click handler, so the dialog has no field for it.
		view = Utils.findRequiredView(source, R.id.close, "method 'onClickCloseDialog'");
		// Held here so unbind can detach the listener.
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClickCloseDialog(v);
			}
		});
	}

	@Override
	public void unbind()
	{
		T target = this.target;
		target.titleView = null;
		target.recyclerView = null;
		// Removing the listener keeps taps after unbind from reaching the released dialog.
		closeView.setOnClickListener(null);
		closeView = null;

		this.target = null;
	}
}
