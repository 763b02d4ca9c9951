/*
 * Reads facts about the installed app through the package manager: its label, version name and
 * code, manifest meta-data such as the channel, a build number kept in the assets, and the current
 * process name. Failed lookups fall back to "", 0 or null instead of throwing, so
 * DensityUtils.getDeviceInfo can write the values straight into its lines. openAppMarket opens the
 * app's own store page.
 */
package com.eldavik.im.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Package, version, channel and process facts of the running app.
 */
public final class AppUtils {

	private AppUtils() {
	}

	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		// getApplicationLabel returns a CharSequence, which may be styled; String.valueOf turns it
		// into plain text.
		return String.valueOf(context.getPackageManager().getApplicationLabel(info));
	}

	public static String getAppVersionName(Context context) {
		return getVersionName(context, context.getPackageName());
	}

	/**
	 * Returns "" when the package is not installed.
	 */
	public static String getVersionName(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		// A package that cannot be found reports version code 0.
		return info != null ? info.versionCode : 0;
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 asks for the basic package info, which already holds versionName and
			// versionCode.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Reads a meta-data value of the application; null when the key is absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// The bundle is null when the manifest declares no meta-data at all; both that case
			// and a missing key give null.
			if (metaData == null || !metaData.containsKey(key)) return null;
			Object value = metaData.get(key);
			// Manifest values keep their parsed type, so an all-digit value comes back as a
			// number; String.valueOf turns any of these types into text.
			return value != null ? String.valueOf(value) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getUmengChannel(Context context) {
		return getMetaData(context, "UMENG_CHANNEL");
	}

	/**
	 * The build number written into the assets file "version"; "" when there is none.
	 */
	public static String readVersionFile(Context context) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("version")))) {
			// Only the first line is used, trimmed. An empty file also gives "", and a missing
			// asset throws IOException, which is handled below.
			String line = reader.readLine();
			return line != null ? line.trim() : "";
		} catch (IOException e) {
			return "";
		}
	}

	public static void openAppMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// The context may be the application rather than an activity, and starting an activity
		// from a non-activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name of the process this code runs in: the package name in the main process, the package
	 * name plus ":suffix" in the others.
	 */
	public static String getCurrentProcessName(Context context) {
		int pid = Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null, so the loop is skipped in that case.
		List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) return info.processName;
			}
		}
		// Used when no entry matched the pid: from API 28 the framework reports the name directly,
		// and older versions get null.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
	}
}
