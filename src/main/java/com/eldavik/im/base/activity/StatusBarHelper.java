/*
 * Configures an activity's window for a coloured status bar and can resize its content around the
 * soft keyboard. BaseActivity's onCreate runs setupWindow; applyTranslucent can be called again
 * later, and applyStatusBarPadding attaches a KeyboardFitter that reacts to each global layout of
 * the first content child.
 */
package com.eldavik.im.base.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eldavik.im.base.util.DensityUtils;
import com.eldavik.im.base.util.StatusBarUtils;

public class StatusBarHelper {

	private Activity activity;
	private Window getWindow() {
		return activity.getWindow();
	}

	StatusBarHelper(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public boolean applyTranslucent(boolean darkMode) {
		boolean ret = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The three setters run in order and the first returning true stops the rest; below
			// Lollipop none runs and the result is false.
			ret = StatusBarUtils.setMiuiStatusBarDarkMode(getActivity(), darkMode)
					|| StatusBarUtils.setMeizuStatusBarDarkMode(getActivity(), darkMode)
					|| StatusBarUtils.setAndroidStatusBarDarkMode(getActivity(), darkMode);
		}
		return ret;
	}

	public void applyStatusBarPadding() {
		Window window = getWindow(); if (window == null) return;
		View decor = window.getDecorView(); if (!(decor instanceof ViewGroup)) return;
		View content = decor.findViewById(android.R.id.content);
		View firstChild = (content instanceof ViewGroup && ((ViewGroup) content).getChildCount()>0) ? ((ViewGroup) content).getChildAt(0) : null;
		// Each call registers another layout listener, so call this once per activity.
		if (firstChild != null && firstChild.getLayoutParams() instanceof FrameLayout.LayoutParams && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Resize the content view while the soft keyboard is shown
			KeyboardFitter.attach(getActivity());
		}
	}

	public void setupWindow() {
		applyTranslucent(true);

		if(DensityUtils.isTranslucentSupported()) {
			Window window = getWindow(); if (window == null) return;
			View decor = window.getDecorView();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && decor instanceof ViewGroup) {
				// Clearing the translucent flag and drawing system bar backgrounds lets the window
				// paint the status bar itself.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
		}
	}

	/**
	 * Shrinks the content view to the visible area when the soft keyboard
	 * covers more than a quarter of the screen.
	 */
	static class KeyboardFitter {

		public static void attach(Activity activity) {
			new KeyboardFitter(activity);
		}

		private View contentChild;
		/**
		 * Starts at 0, so the first layout pass with a nonzero visible bottom runs the adjustment.
		 */
		private int lastBottom;
		private FrameLayout.LayoutParams contentParams;

		private KeyboardFitter(Activity activity) {
			FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
			contentChild = content.getChildAt(0);
			contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					adjustContentHeight();
				}
			});
			contentParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
		}

		private void adjustContentHeight() {
			int visibleBottom = getVisibleBottom();
			// Skipping an unchanged bottom stops a loop, since requestLayout triggers another
			// global layout.
			if (visibleBottom != lastBottom) {
				int screenHeight = contentChild.getRootView().getHeight();
				int heightDiff = screenHeight - visibleBottom;
				// Example: root height 1920 and visible bottom 1000 give a difference of 920,
				// above 480, so the height becomes 1000; a visible bottom of 1800 gives 120, so
				// the height returns to 1920.
				if (heightDiff > (screenHeight / 4)) {
					contentParams.height = screenHeight - heightDiff;
				} else {
					contentParams.height = screenHeight;
				}
				contentChild.requestLayout();
				lastBottom = visibleBottom;
			}
		}

		private int getVisibleBottom() {
			Rect r = new Rect();
			// The visible display frame excludes the area covered by the keyboard, so its bottom
			// moves up when the keyboard opens.
			contentChild.getWindowVisibleDisplayFrame(r);
			return r.bottom;
		}
	}
}
