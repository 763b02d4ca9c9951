/*
 * Butter Knife binding that looks up both entrance views by id, stores them in the activity's
 * fields and sends debounced clicks to the matching click handlers. unbind nulls the fields and
 * removes both listeners.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class ChattingCollectionActivity_ViewBinding<T extends ChattingCollectionActivity>
		implements
		Unbinder
{
	protected T target;

	private View entrance1View;

	private View entrance2View;

	@UiThread
	public ChattingCollectionActivity_ViewBinding(final T target, View source)
	{
		this.target = target;

		View view;
		// Throws if image1 is absent from the layout.
		view = Utils.findRequiredView(source, R.id.image1, "field 'entrance1' and method 'onRoogooRecommendEntranceClick'");
		target.entrance1 = view;
		// Private copies let unbind remove listeners after the activity's fields are cleared.
		entrance1View = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onRoogooRecommendEntranceClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.image2, "field 'entrance2' and method 'onTopicChatClick'");
		target.entrance2 = view;
		entrance2View = view;
		// Debouncing drops rapid repeat taps so a double tap does not report and navigate twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onTopicChatClick();
			}
		});
	}

	@Override
	public void unbind()
	{
		T target = this.target;
		target.entrance1 = null;
		target.entrance2 = null;
		// Removing listeners ensures later taps never call into an unbound activity.
		entrance1View.setOnClickListener(null);
		entrance1View = null;
		entrance2View.setOnClickListener(null);
		entrance2View = null;

		this.target = null;
	}
}
