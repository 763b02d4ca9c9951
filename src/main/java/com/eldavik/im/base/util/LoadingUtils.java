/*
 * Maps a dialog to its activity. When that activity is a BaseActivity, it passes true to
 * onStatusBarChanged when loading shows and false when it hides.
 */
package com.eldavik.im.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.eldavik.im.base.activity.BaseActivity;

/**
 * Finds the activity a dialog belongs to and shows its loading indicator.
 */
public final class LoadingUtils {

	private LoadingUtils() {
	}

	public static Activity getActivityFromDialog(Dialog dialog) {
		Context context = dialog.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		// Reached when the dialog's context chain holds no activity; getOwnerActivity is non-null
		// only if an owner activity was set on the dialog.
		return dialog.getOwnerActivity();
	}

	public static void showLoading(Dialog dialog) {
		Activity activity = getActivityFromDialog(dialog);
		if (activity instanceof BaseActivity) ((BaseActivity) activity).onStatusBarChanged(true);
	}

	public static void hideLoading(Dialog dialog) {
		Activity activity = getActivityFromDialog(dialog);
		if (activity instanceof BaseActivity) ((BaseActivity) activity).onStatusBarChanged(false);
	}
}
