/*
 * Butter Knife binding that sets a selection row holder's entry text view from its item view by
 * id, and clears that field again on unbind.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class CompatSelectionDialog$SelectionHolder_ViewBinding<T extends CompatSelectionDialog.SelectionHolder>
		implements
		Unbinder
{
	protected T target;

	@UiThread
	public CompatSelectionDialog$SelectionHolder_ViewBinding(T target, View source)
	{
		this.target = target;

		// Throws if the row layout has no TextView with this id.
		target.entryView = Utils.findRequiredViewAsType(source, R.id.tv_entry, "field 'entryView'", TextView.class);
	}

	@Override
	public void unbind()
	{
		T target = this.target;
		target.entryView = null;

		this.target = null;
	}
}
