/*
 * Converts between dp and pixels with the screen density, and collects the app version, build,
 * device and screen facts as labelled text lines.
 */
package com.eldavik.im.base.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * dp/px conversion and the device facts written into crash reports.
 */
public final class DensityUtils {

	private DensityUtils() {
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dpFromPx(Context context, float px) {
		// The reverse division, also rounded: 28 px at density 2.75 is 10.18, which gives 10 dp.
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	/**
	 * A translucent status bar exists from KitKat on.
	 */
	public static boolean isTranslucentSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static List<String> getDeviceInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		List<String> info = new ArrayList<>();
		info.add("app_version: " + AppUtils.getAppVersionName(context));
		info.add("version_code: " + AppUtils.getVersionCode(context));
		info.add("brand: " + Build.BRAND);
		info.add("model: " + Build.MODEL);
		info.add("sdk: " + Build.VERSION.SDK_INT);
		info.add("release: " + Build.VERSION.RELEASE);
		// Written as width x height @ dpi, e.g. "1080x2340@440"; width and height are those of the
		// current orientation.
		info.add("screen: " + metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi);
		return info;
	}
}
