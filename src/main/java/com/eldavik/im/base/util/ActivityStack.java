package com.eldavik.im.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the activity behind a view's or dialog's context.
 */
public final class ActivityStack {

	private ActivityStack() {
	}

	/**
	 * Unwraps the context until an activity shows; null when there is none.
	 */
	public static Activity getActivityFromContext(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	public static Activity getActivity(Context context) {
		return getActivityFromContext(context);
	}

	public static Activity findActivity(Context context) {
		return getActivityFromContext(context);
	}
}
