/*
 * Drives the soft keyboard through the InputMethodManager. Showing needs the view to hold focus,
 * while hiding needs only its window token. fixInputMethodLeak uses reflection to clear the
 * manager's references to views of a finished activity. A null context or view makes every public
 * method return without doing anything.
 */
package com.eldavik.im.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class InputMethodUtils {

	private InputMethodUtils() {
	}

	private static InputMethodManager manager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void showSoftInput(Context context, View view) {
		if (context == null || view == null) return;
		// The manager shows the keyboard only for the focused view, so focus is requested first.
		view.requestFocus();
		InputMethodManager imm = manager(context);
		// SHOW_IMPLICIT marks this as a request the user did not make directly, and the system may
		// ignore it.
		if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Waits for the view to be laid out before asking for the keyboard, for views shown in the
	 * same frame.
	 */
	public static void showSoftInput2(final Context context, final View view) {
		if (context == null || view == null) return;
		// Posting delays the call until after the current message, when the view has been attached
		// and laid out.
		view.post(new Runnable() {
			@Override
			public void run() {
				showSoftInput(context, view);
			}
		});
	}

	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) return;
		InputMethodManager imm = manager(context);
		// Flags 0 hides the keyboard no matter how it was shown.
		if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard and clears the focus so the next tap opens it again.
	 */
	public static void resetSoftInput(Context context, View view) {
		hideSoftInput(context, view);
		if (view != null) view.clearFocus();
	}

	/**
	 * Drops the views that the input method manager keeps after the activity is gone.
	 */
	public static void fixInputMethodLeak(Activity activity) {
		InputMethodManager imm = manager(activity);
		if (imm == null) return;
		// These hidden fields may not exist on a given Android version; any reflection failure is
		// swallowed and the next name is tried.
		for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
			try {
				Field field = InputMethodManager.class.getDeclaredField(name);
				field.setAccessible(true);
				Object value = field.get(imm);
				// Only views whose context is this activity are cleared, so a view of another
				// window stays served.
				if (value instanceof View && ((View) value).getContext() == activity) {
					field.set(imm, null);
				}
			} catch (Throwable ignored) {
			}
		}
	}
}
