/*
 * Switches dark status-bar icons on or off through three routes: MIUI window extra flags, a Flyme
 * layout-param bit, and the stock light-status-bar flag. Each setter reports whether its route
 * applied, so a caller can try them in turn. The vendor routes find their hooks by reflection and
 * return false on any other system. getStatusBarHeight reads the framework dimension.
 */
package com.eldavik.im.base.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status-bar text on MIUI, Flyme and stock Android, and the status bar height.
 */
public final class StatusBarUtils {

	private StatusBarUtils() {
	}

	public static int getStatusBarHeight() {
		Resources resources = Resources.getSystem();
		// The dimension is looked up in the framework's resources; an id of 0 means it is not
		// defined, and 0 px is returned.
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	/**
	 * MIUI's extra window flag; false on other systems.
	 */
	public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
		Window window = activity.getWindow();
		try {
			Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			// The field is static, so the object passed to getInt is ignored.
			int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
			Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
			// The second argument is the mask, so only the dark-mode bit changes: it is set when
			// darkMode is true and cleared otherwise.
			setExtraFlags.invoke(window, darkMode ? flag : 0, flag);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Flyme's window attribute; false on other systems.
	 */
	public static boolean setMeizuStatusBarDarkMode(Activity activity, boolean darkMode) {
		try {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// Static field, hence the null receiver.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			// OR sets the single bit and AND-NOT clears it, leaving the other meizuFlags bits as
			// they were.
			meizuFlags.setInt(lp, darkMode ? (value | bit) : (value & ~bit));
			// Setting the attributes back makes the window apply the changed bits.
			activity.getWindow().setAttributes(lp);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The stock light-status-bar flag, from Marshmallow on.
	 */
	public static boolean setAndroidStatusBarDarkMode(Activity activity, boolean darkMode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Dark icons are what the stock flag calls a light status bar, so darkMode sets the flag.
		flags = darkMode ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		decor.setSystemUiVisibility(flags);
		return true;
	}
}
